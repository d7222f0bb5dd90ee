/*
 * Shows native-requested alert dialogs and reports the chosen button back to native code.
 * showAlert posts an Alert to the UI thread, which builds a non-cancelable dialog with up to three
 * buttons taken from a comma-separated string. Each click or cancel is wrapped in an AlertOnClick
 * and posted to the GL thread, which calls the native OnClick with the alert name and a button
 * index.
 */
package callenia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obtario.tvgo_sony_app.Portal;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AlertMgr {
	
	/**
	 * Read once, when the class is first loaded, so it keeps whatever Portal.m_activity held at
	 * that moment.
	 */
	static Cocos2dxActivity m_activity = Portal.m_activity;
	
	static class Alert implements Runnable {

		private String title;
		private String message;
		private String buttons;

		String name;
		public Alert(String t, String m, String n, String b) {
			title = t;
			message = m;
			name = n;
			buttons = b;
		}

		public void run() {
			String[] btnStr = buttons.split(",");
			AlertDialog dialog = new AlertDialog.Builder(m_activity).create();
			// Only the first three entries are used, because the dialog has three button slots;
			// any further entries are ignored.
			for (int i=0;i<btnStr.length && i<=2;i++) {
				DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// This maps the Android button constant back to the loop index, so
						// positive (-1) gives 0, negative (-2) gives 1 and neutral (-3) gives 2.
						m_activity.runOnGLThread(new AlertOnClick(name, Math.abs(which)-1));
					}
				};
				// BUTTON_POSITIVE is -1, so the indices 0, 1 and 2 fill the positive, negative and
				// neutral slots.
				int code = AlertDialog.BUTTON_POSITIVE - i;
				dialog.setButton(code, btnStr[i], l);
			}
			
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCancelable(false);
			
			//屏蔽搜索键
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			            return true;
			        }
			        return false; 
				}
			});
			
	        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancel is reported as -1, which no button index can produce.
					m_activity.runOnGLThread(new AlertOnClick(name, -1));
				}
			});
	        
			dialog.show();
		}
	}

	static class AlertOnClick implements Runnable {
		private String name;
		private int btnIdx;
		
		public AlertOnClick(String n, int id) {
			name = n;
			btnIdx = id;
		}

		public void run() {
			OnClick(name, btnIdx);
		}
	}
	
	public static void showAlert(String title, String message, String name, String buttons) {
		m_activity.runOnUiThread(new Alert(title, message, name, buttons));
	}
	
	public native static void OnClick(String name, int btnIdx);
}
