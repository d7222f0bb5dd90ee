package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's activity (the game engine is not part of this project). Its
 * content is a plain view in the place of the game's GL surface and the engine's EditText; what
 * the engine runs on its GL thread runs here on the main thread.
 */
public class Cocos2dxActivity extends Activity {

	private View mGLSurfaceView;
	private EditText mEditText;
	private final Handler mGLHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		mEditText = new EditText(this);
		frame.addView(mEditText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mGLSurfaceView = new View(this);
		frame.addView(mGLSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(frame);
	}

	public void runOnGLThread(Runnable pRunnable) {
		// Runnables run on the UI thread after the current message, never alongside UI code as on
		// the engine's GL thread.
		mGLHandler.post(pRunnable);
	}

	public View getCocos2dxGLSurfaceView() {
		return mGLSurfaceView;
	}

	public EditText getCocos2dxEditText() {
		return mEditText;
	}
}
