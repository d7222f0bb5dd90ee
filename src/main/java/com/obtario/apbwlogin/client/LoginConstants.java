/*
 * Holds the string keys and values passed in Intent extras to LoginActivity, the status and error
 * strings, the numeric event ids, and fixed values sent to the login server. WGLoginClient and
 * AlarmReceiver put LOGINSTATE with RESULT_START, RESULT_RESTART or EVENT_SSO to say which flow is
 * requested. The PARAM_ keys carry the partner codes and the host app's package name and version.
 */
package com.obtario.apbwlogin.client;

/**
 * 定义Activity内部使用的常量
 * @category ObtarioActivity
 *
 */

public class LoginConstants {

	
    /**
     * 状态信息
     */
    public static final String RESULT_STATUE = "statue";
    /**
     * Same text as EVENT_SSO below, so a LOGINSTATE value written with either constant compares
     * equal to both.
     */
    public static final String RESULT_SSO = "event_sso";
    public static final String RESULT_START = "event_start";
    public static final String RESULT_RESTART = "event_restart";
    public static final String RESULT_SIMCHANGED = "event_simChanged";

    /**
     * 错误类型
     */
    public static final String ERROR_USER_CANCEL = "error_user_cancel";
    public static final String ERROR_NULL_PROFILE = "error_null_profile";
    
    public static final String LOGIN_FAILED = "login_failed";
    public static final String LOGIN_SUCCESS = "login_success";
    
    public static final String USER_CANNOT_REG = "user_cannot_reg";
    public static final String REG_FAILED = "reg_failed";
    public static final String REG_SUCCESS = "reg_success";
    
    public static final String USER_CANNOT_UNREG = "user_cannot_unreg";
    public static final String UNREG_FAILED = "unreg_failed";
    public static final String UNREG_SUCCESS = "unreg_success";
    
    public static final String LOGOUT_SUCCESS = "logout_success";
    public static final String LOGOUT_FAILED = "logout_failed";
    
    public static final String UPDATE_SUCCESS = "update_success";
    public static final String UPDATE_FAILED = "update_failed";
    
    public static final String SSO_SUCCESS = "sso_success";
    public static final String SSO_FAILED = "sso_failed";
    
	/**
	 * 事件ID
	 */
    public static final int EVENT_START = 0;
    
    /**
     * Event ids run 0 to 6 with no gaps; a new id needs an unused value or it will be read as an
     * existing event.
     */
    public static final int EVENT_ISAPBW = 1;
    public static final int EVENT_NOTAPBW = 2;
    
    public static final int EVENT_EXECUTESSO = 3;
    public static final int EVENT_SSOCALLAPI = 4;
    
    public static final int EVENT_RESTART = 5;
    
    public static final int EVENT_SIMCHANGED = 6;
    
    /**
     * 调用部分
     */
    public static final String PROFILE = "profile";
    /**
     * Extra key for the requested flow: WGLoginClient sends RESULT_START or EVENT_SSO, and
     * AlarmReceiver sends RESULT_RESTART.
     */
    public static final String LOGINSTATE = "loginState";
    public static final String EVENT_SSO = "event_sso";
    public static final String SSOURL = "ssoUrl";
    
    public static final String PARAM_CLIENTCHANNELCODE = "param_clientChannelCode";
    public static final String PARAM_CLIENTPLATFORMCODE = "param_clientPlatformCode";
    public static final String PARAM_CLIENTSERVICECODE = "param_clientServiceCode";
    public static final String PARAM_APCODE = "param_apCode";
    public static final String PARAM_APVERSION = "param_apVersion";
    
    /**
     * 调用接口部分
     */
    public static final String APNTYPE = "wifi";
    public static final String APBWOPERATOR = "46605";
    /**
     * Also used as the HTTP header name carrying the channel user id in channelUserIdLogin, reg
     * and unreg.
     */
    public static final String CHANNELUSERID = "ChannelUserId";
    /**
     * Sent as the ClientAPType header value on every LoginAPI request.
     */
    public static final String CLIENTAPTYPE = "AP";
    public static final String LOGONURL = "LogonUrl";
    public static final String ISGUESTUSER = "IsGuestUser";
    
}
