package com.obtario.player.Download;

import com.obtario.player.WalkPlayer;

/**
 * Stream settings shared by the downloads and the players.
 */
public class HLS {
	/** Sent by HTTP as User-Agent; the players' setUserAgent replaces it. */
	public static String strUserAgent = "WalkPlayer/" + WalkPlayer.VERSION;
}
