/*
 * A WGPlayer under the hard-decode name; it adds nothing, so opening, playback and events are
 * WGPlayer's.
 */
package com.obtario.player.players;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * Hard decode backend. MediaPlayer, which WGPlayer hands the stream to, already decodes on the
 * device's hardware codecs, so this backend plays the same way.
 */
public class OpenMaxALPlayer extends WGPlayer {

	public OpenMaxALPlayer(Context ctx, SurfaceHolder surfaceHolder) {
		super(ctx, surfaceHolder);
	}
}
