/*
 * Exposes static entry points that forward requests to the Portal activity or read device,
 * telephony, display and package details. getJniObject must be called first with a Portal, since
 * most methods read the static activity it stores and cast it to Portal. Only the first call's
 * activity is kept; later calls return the same instance and leave the stored activity unchanged.
 * generateUserAgent and isTablet take their own context and work without that setup.
 */
package com.obtario.tvgo_sony_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class JNIObject {

    private static JNIObject singleton = null;
    /**
     * Set only by the constructor, so it stays the first activity passed in for the life of the
     * process.
     */
    private static Activity mActivity;
    /**
     * Looked up again and overwritten on each telephony query; no value carries over between
     * calls.
     */
    private static TelephonyManager mTelephonyManager;
    private static Time mTime;
    /**
     * Scratch result of getCurrentTime, overwritten on every call.
     */
    private static int iTmpTime; 



    private JNIObject( Activity activity )
    {
        mActivity = activity;
    }



    /**
     * Creates the instance lazily; once it exists, the activity argument is ignored.
     */
    public static JNIObject getJniObject( Activity activity )
    {
        if ( singleton == null )
            singleton = new JNIObject( activity );
        return singleton;
    }

    public static void setPlayerViewVisible(boolean isShow) {
        ((Portal)mActivity).setPlayerViewVisible(isShow);
    }

    public static void doPlayerStop() {
    	
    }

    public static void doPlayerPasue() {
    	
    }
    
    public static void doTCCLogin() {
    	Log.e("DevLog","doTCCLogin");
        ((Portal)mActivity).LoginOnTCC();
    }
    
    public static void doTCCLogout() {
    	Log.e("DevLog","doTCCLogout");
        ((Portal)mActivity).LogoutOnTCC();
    }
    public static void playVideo(String strJson) {
        ((Portal)mActivity).PlayerOnResume(strJson);
    }
    
    public static void doFansFaceBook() {
        // The stored activity is an Activity context, so no new-task flag is needed here.
        Intent intent = new Intent(mActivity, FansActivity.class);   
        mActivity.startActivity(intent);
    }
    public static void triggerFacebook(String title , String subtitle , String contexttext , String url , String icon , String action) {
    	Log.e("DevLog","triggerFacebook");
        ((Portal)mActivity).doFacebook( title , subtitle , contexttext , url ,icon , action);   
    }

    public static void doPurchase(String strCuid , String strsmsTo) {
        ((Portal)mActivity).doPurchase(strCuid, strsmsTo);
    }
    
   public static int getInternetType() {
      return ((Portal)mActivity).getInternetType();
   }
   /**
    * Returns the integer dpi bucket widened to float, for example 320.0 on an xhdpi screen.
    */
   public static float getScreenDPI() {
	     	
	      DisplayMetrics dm;
	      dm = mActivity.getResources().getDisplayMetrics ();
   	
      return dm.densityDpi;
   }
   public static float getContentScaleFactor() {
	   	
	     	
	      DisplayMetrics dm;
	      dm = mActivity.getResources().getDisplayMetrics ();
   	
      // The scale relative to 160 dpi, so a 320 dpi screen gives 2.0.
      return dm.density;
   }
   
   public static String getAppVersion() {
       String npackageName = mActivity.getPackageName();
       // Fallback that is returned only when the package lookup fails.
       String nVersion = "2.0.0";
       try {
           PackageInfo info = mActivity.getPackageManager().getPackageInfo(npackageName, 0);
           nVersion = info.versionName;
       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
       }
       return nVersion;
   }
   
   public static int getCurrentTime() {
   	
   	
       mTime = new Time();
       mTime.setToNow(); // 取得系統時間。
       // Minutes since local midnight, from 0 to 1439; at 13:45 this gives 13*60+45 = 825.
       iTmpTime = mTime.hour * 60 + mTime.minute;
   	
   	return iTmpTime;
   }
   
   public static String getSimSerialNumber() {
	 	  
	   mTelephonyManager = (TelephonyManager) mActivity.getSystemService( Context.TELEPHONY_SERVICE );
	   
	   
   	// Reading SIM data needs the phone-state permission, and the result can be null when no SIM is
   	// readable.
   	return mTelephonyManager.getSimSerialNumber();
   }
   
   public static String getLineNumber() {
   	
		   mTelephonyManager = (TelephonyManager) mActivity.getSystemService( Context.TELEPHONY_SERVICE );
		   
		   
	   	return mTelephonyManager.getLine1Number();
   }
   
   public static String getUserAgent() {
       
       return generateUserAgent(mActivity);
   }
   
   public static boolean getIsTablet() {
       return isTablet(mActivity);
   }
   /**
    * Builds the user agent from the system http.agent value or a fallback, then adds a density tag
    * with a T suffix on tablets and the app version with its dots removed, and returns it
    * form-URL-encoded.
    */
   public static String generateUserAgent(Context context) {
       String agent = System.getProperty("http.agent");
       // The fallback is used for both a missing and an empty system agent.
       if (agent == null || agent.equals("")) {
           agent = 
           "(Android "
            + android.os.Build.VERSION.RELEASE 
            + "; "
             + Locale.getDefault().toString() 
             + "; " 
             + android.os.Build.MANUFACTURER 
             + " " 
             + android.os.Build.MODEL
             + " Build/" 
             + android.os.Build.DISPLAY 
            + ")"; 
       }
       
       int density = context.getResources().getDisplayMetrics().densityDpi;
       // Only the four listed buckets get a named tag; 480 dpi, for example, falls to the default
       // and becomes "Androidunknown".
       switch (density) {
       case DisplayMetrics.DENSITY_LOW:
           agent = isTablet(context) ? agent + " DefaultDevice/AndroidldpiT" : agent + " DefaultDevice/Androidldpi";
       break;
       case DisplayMetrics.DENSITY_MEDIUM:
           agent = isTablet(context) ? agent + " DefaultDevice/AndroidmdpiT" : agent + " DefaultDevice/Androidmdpi";
       break;
       case DisplayMetrics.DENSITY_HIGH:
           agent = isTablet(context) ? agent + " DefaultDevice/AndroidhdpiT" : agent + " DefaultDevice/Androidhdpi";
       break;
       case DisplayMetrics.DENSITY_XHIGH:
           agent = isTablet(context) ? agent + " DefaultDevice/AndroidxhdpiT" : agent + " DefaultDevice/Androidxhdpi";
       break;
       default:
           agent = isTablet(context) ? agent + " DefaultDevice/AndroidunknownT" : agent + " DefaultDevice/Androidunknown";
       }
       
       try {
           String packageName = context.getPackageName();
           PackageManager pm = context.getPackageManager();
           PackageInfo pi = pm.getPackageInfo(packageName, 0);
           // Dots are dropped, so "2.3.1" becomes "231".
           String version = pi.versionName.replace(".", "");
           
           agent += " AppVersion/" + version;
       } catch (PackageManager.NameNotFoundException e) {   
           e.printStackTrace();
       }
       
       // URL-encode the agent via a form parameter, then strip the parameter name
       List<NameValuePair> nvs = new LinkedList<NameValuePair>();
       nvs.add(new BasicNameValuePair("ua", agent));
       
       // Form encoding turns spaces into '+' and parentheses into %28 and %29.
       String encoded = URLEncodedUtils.format(nvs, "utf-8");
       
       // Any '=' inside the agent is encoded as %3D, so "ua=" can only match the parameter prefix.
       return encoded.replace("ua=", "");
    }
    
    // A screen diagonal above 6 inches counts as a tablet
    public static boolean isTablet(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        
        // Both dimensions are in inches; a 1080x1920 screen at 480 dpi gives 2.25 by 4.0, a
        // diagonal near 4.59, so it is not a tablet.
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return Math.sqrt(x*x + y*y) > 6.0;  
    }
	
	public static void triggerPurchaseWebview(String url) { 
		((Portal)mActivity).doPurchaseWebview(url);
	}
	
	public static boolean checkSimCardExist() {
		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// Any state other than absent counts as present, including unknown or locked states.
		return tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
	}
}
