/*
 * Forwards each call as a startService intent, so commands are queued, run later on the service's
 * main thread and start the service if needed. The getters read AudioService's static player at
 * once and fall back to 0 or STATE_IDLE while no service runs, so a getter called right after open
 * can still see no player.
 */
package com.obtario.player.players;

import android.content.Context;
import android.content.Intent;

import com.obtario.player.Download.HLS;
import com.obtario.player.audioplayer.service.AudioService;
import com.obtario.player.status.WGplayerListener;

/**
 * Audio backend: every command is an intent to AudioService, which owns the player; the getters
 * read that player.
 */
public class AudioPlayer {

	private AudioPlayer() {
	}

	public static void open(Context ctx, String strUrl, int iSec) {
		ctx.startService(command(ctx, AudioService.ACTION_OPEN)
			.putExtra(AudioService.EXTRA_URL, strUrl)
			.putExtra(AudioService.EXTRA_TIME, iSec));
	}

	public static void resume(Context ctx) {
		ctx.startService(command(ctx, AudioService.ACTION_RESUME));
	}

	public static void pause(Context ctx) {
		ctx.startService(command(ctx, AudioService.ACTION_PAUSE));
	}

	public static void stop(Context ctx) {
		ctx.startService(command(ctx, AudioService.ACTION_STOP));
	}

	public static void seek(Context ctx, int iSec) {
		ctx.startService(command(ctx, AudioService.ACTION_SEEK).putExtra(AudioService.EXTRA_TIME, iSec));
	}

	public static int getDuration() {
		WGPlayer player = AudioService.getPlayer();
		return player == null ? 0 : player.getDuration();
	}

	public static int getCurrentTime() {
		WGPlayer player = AudioService.getPlayer();
		return player == null ? 0 : player.getCurrentTime();
	}

	/** Bits per second, 0 while unknown. */
	public static int getBitRate() {
		WGPlayer player = AudioService.getPlayer();
		// getBitRate answers "0" until the player is prepared, so this gives 0 then.
		return player == null ? 0 : (int) Long.parseLong(player.getBitRate());
	}

	public static int getState() {
		WGPlayer player = AudioService.getPlayer();
		return player == null ? WGplayerListener.STATE_IDLE : player.getState();
	}

	public static void setUserAgent(String ua) {
		// Read when the next stream opens, so it does not change one already playing.
		HLS.strUserAgent = ua;
	}

	private static Intent command(Context ctx, String strAction) {
		// Explicit component, so only AudioService receives the command.
		return new Intent(ctx, AudioService.class).setAction(strAction);
	}
}
