package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook SDK 3.x feed dialog (a sign-in service, not part of this project): it
 * shows the post's params and a Share and a Cancel button, and reports which one was pressed.
 */
public class WebDialog extends Dialog {

	private static int postCount = 0;
	private OnCompleteListener listener;

	public interface OnCompleteListener {
		public void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		/**
		 * The session is ignored here; the SDK's builder throws FacebookException when the session
		 * is not opened.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.params = new Bundle(params);
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			WebDialog dialog = new WebDialog(context, params);
			dialog.listener = listener;
			return dialog;
		}
	}

	private WebDialog(Context context, Bundle params) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		StringBuilder shown = new StringBuilder();
		for (String key : new String[] { "name", "caption", "description", "link", "picture" }) {
			if (params.getString(key) != null) {
				shown.append(key).append(": ").append(params.getString(key)).append('\n');
			}
		}
		text.setText(shown.toString().trim());
		content.addView(text);
		Button share = new Button(context);
		share.setText("Share");
		share.setOnClickListener(v -> finish(true));
		content.addView(share);
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		// Cancel here always reports FacebookOperationCanceledException; in the SDK the feed
		// page's own Cancel gives a null error and no post_id.
		cancel.setOnClickListener(v -> finish(false));
		content.addView(cancel);
		setContentView(content);
		setOnCancelListener(d -> report(false));
	}

	private void finish(boolean shared) {
		dismiss();
		report(shared);
	}

	private void report(boolean shared) {
		if (listener == null) {
			return;
		}
		if (shared) {
			Bundle values = new Bundle();
			values.putString("post_id", "post_" + (++postCount));
			listener.onComplete(values, null);
		} else {
			listener.onComplete(new Bundle(), new FacebookOperationCanceledException("cancelled"));
		}
	}
}
