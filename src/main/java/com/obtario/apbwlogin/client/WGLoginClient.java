/*
 * Entry point a host app uses to start the login flow. It stores the three partner codes and the
 * calling Activity, then executeLogin or executeSSO starts LoginActivity with Intent extras naming
 * the flow and its inputs. Profile reads, logout, reg, unreg and alarm clearing go straight to a
 * LoginActivity instance made in the constructor. The callback from setDelegate lives in a static
 * field, so it is shared by every instance and the last call wins.
 */
package com.obtario.apbwlogin.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obtario.apbwlogin.core.LoginActivity;

/**
 * 登陆客户端接口
 *
 */

public class WGLoginClient {
	
    private static final String CLIENT_VERSION = "1.5";
    
    private String clientChannelCode,clientPlatformCode,clientServiceCode;
    
    private LoginActivity loginActivity;
    
    private Activity activity;
    
    public static AsyncResponse delegate;
    
    /**
     * 构造函数，用于新建一个客户端类
     * @param clientChannelCode : 合作渠道号
     * @param clientPlatformCode : 合作平台号
     * @param clientServiceCode : 合作业务号
     * @param activity : 调用的activity
     */
    public WGLoginClient(String clientChannelCode,String clientPlatformCode,String clientServiceCode,
    		Activity activity){
    	this.clientChannelCode = clientChannelCode;
    	this.clientPlatformCode = clientPlatformCode;
    	this.clientServiceCode = clientServiceCode;
    	this.activity = activity;
    	// Built with new, not started by the system; the activity that startActivity launches is a
    	// separate instance from this one.
    	this.loginActivity = new LoginActivity();
    }  
   
    /**
	 * 与AP交互的接口回调接口
	 */
    public interface AsyncResponse { 
    	public abstract void onResultCallBack(String Result);
    }

	/**
	 * 启动登陆方法
	 */
    public void executeLogin() throws LoginException{
		// All three codes must be non-empty (TextUtils.isEmpty treats null and "" alike) and
		// activity non-null; otherwise nothing is started and a LoginException is thrown.
		if(!TextUtils.isEmpty(clientChannelCode) && 
				!TextUtils.isEmpty(clientPlatformCode) &&
				!TextUtils.isEmpty(clientServiceCode) &&
				activity != null){
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra(LoginConstants.PARAM_CLIENTCHANNELCODE, clientChannelCode);
			intent.putExtra(LoginConstants.PARAM_CLIENTPLATFORMCODE, clientPlatformCode);
			intent.putExtra(LoginConstants.PARAM_CLIENTSERVICECODE, clientServiceCode);
			// RESULT_START marks this as a start request, as opposed to RESULT_RESTART from
			// AlarmReceiver or EVENT_SSO from executeSSO.
			intent.putExtra(LoginConstants.LOGINSTATE, LoginConstants.RESULT_START);
			intent.putExtra(LoginConstants.PARAM_APCODE, getAppCode(activity));
			// Can be null if the version lookup fails; the extra is still added.
			intent.putExtra(LoginConstants.PARAM_APVERSION, getAppVersion(activity));
			activity.startActivity(intent);
		}else{
			// Each missing input adds its name with a leading space, so a missing channel code
			// plus a null activity gives " param_clientChannelCode activity".
			String message = "";
			if(TextUtils.isEmpty(clientChannelCode)){
				message += " param_clientChannelCode";
			}
			if(TextUtils.isEmpty(clientPlatformCode)){
				message += " param_clientPlatformCode";
			}
			if(TextUtils.isEmpty(clientServiceCode)){
				message += " param_clientServiceCode";
			}
			if(activity == null){
				message += " activity";
			}
			throw new LoginException("executeLogin",LoginException.ERROR_PARAM_NOT_EXIST,message);
		}
	}
	
	/**
	 * 获得应用程序包名
	 * @param activity
	 * @return
	 */
	private String getAppCode(Activity activity) {
		return activity.getApplicationContext().getPackageName();
	}
	
	/**
	 * 获得app版本
	 * @param activity
	 * @return 版本名，获取失败时返回null
	 */
	private String getAppVersion(Activity activity) {
		String version = null;
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {}
		return version;
	}
	
	/**
	 * 根据键值获得配置信息
	 * @param key 所需要的配置信息的键值
	 * @return 根据键值返回所需要的配置信息
	 */
	public String getProfile(String key){
		return loginActivity.getProfile(key,activity);
	}
	
	/**
	 * 获取整个配置文件
	 * @return
	 */
	public String getProfile(){
		return loginActivity.getProfile(activity);
	}
	
	/**
	 * 清除定时更新的闹钟
	 * @param context
	 */
	public void clrAlarm(Context context){
		loginActivity.clrAlarm(context);
	}
	
	/**
	 * 返回客户端接口版本号
	 * @return
	 */
	public String getVersion(){
		return CLIENT_VERSION;
	}
	
	/**
	 * 设置结果回调接口
	 * @param getResultCallBack
	 */
    public void setDelegate(AsyncResponse getResultCallBack){ 
        WGLoginClient.delegate = getResultCallBack; 
    }
	
	/**
	 * 登出接口
	 * @param context
	 */
	public void logOut(Context context){
		loginActivity.logOut(context);
	}
	
	/**
	 * reg接口
	 * @param clientChannelCode
	 * @param clientPlatformCode
	 * @param clientServiceCode
	 * @param curActivity
	 */
	public void reg(String clientChannelCode,String clientPlatformCode,String clientServiceCode,Activity curActivity){
		// Uses the codes passed here, not those given to the constructor.
		loginActivity.reg(clientChannelCode, clientPlatformCode, clientServiceCode, curActivity);
	}
	
	/**
	 * unreg接口
	 * @param clientChannelCode
	 * @param clientPlatformCode
	 * @param clientServiceCode
	 * @param curActivity
	 */
	public void unreg(String clientChannelCode,String clientPlatformCode,String clientServiceCode,Activity curActivity){
		loginActivity.unreg(clientChannelCode, clientPlatformCode, clientServiceCode, curActivity);
	}
	
	/**
	 * 执行sso，启动LoginActivity处理SSO
	 */
	public void executeSSO(){
		// Unlike executeLogin, this checks nothing and sends no partner codes; activity must
		// already be non-null.
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(LoginConstants.LOGINSTATE, LoginConstants.EVENT_SSO);
		activity.startActivity(intent);
	}
	
    
	
}
