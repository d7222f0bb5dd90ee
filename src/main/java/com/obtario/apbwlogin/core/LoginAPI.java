/*
 * Builds and sends the HTTP POST requests for three logon variants, reg, unreg and SSO. Each
 * method puts the partner codes and a fixed ClientAPType in headers, adds form fields, logs its
 * inputs and hands everything to HttpUtils.post with the same timeout, returning the JSONObject
 * that call yields. The three logon variants share one endpoint and differ only in which identity
 * header they add. All methods are static and keep no state between calls.
 */
package com.obtario.apbwlogin.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.obtario.apbwlogin.client.LoginConstants;

/**
 * 登陆接口类
 *
 */

public class LoginAPI {
	
	/**
	 * Passed unchanged to every HttpUtils.post call here, so changing it changes the limit for all
	 * six requests.
	 */
	public static final int TIMEOUT = 45000;  //超时时间设定，45s
	
    private final static String testChannelUserId = "0000000";
    private final static String testMin = "0000000000";
    private final static String testhasConfirm = "true";

    /**
     * MIN登陆
     * @param clientChannelCode
     * @param clientPlatformCode
     * @param clientServiceCode
     * @param min
     * @return
     */
    public static JSONObject minLogin(String clientChannelCode,
                              String clientPlatformCode,
                              String clientServiceCode,
                              String min,
                              String ApnType,
                              String apVersion,
                              String apCode){
        // Writes the partner codes and the MIN to the Android log at info level on every call.
        Log.i("LoginAPI",
        		"minLogin: " + clientChannelCode + "/" + clientPlatformCode + "/" + clientServiceCode + "/" + min + "/"+ apVersion + "/" + apCode);
        // The MIN goes in the Apk-Get-MIN header, not the form body; this header is what sets this
        // request apart from the other logon calls.
        Header[] headers = {
				new BasicHeader("ClientChannelCode", clientChannelCode),
				new BasicHeader("ClientPlatformCode", clientPlatformCode),
				new BasicHeader("ClientServiceCode", clientServiceCode),
				new BasicHeader("ClientAPType", LoginConstants.CLIENTAPTYPE),
				new BasicHeader("Apk-Get-MIN", min)
        };
        // The form fields are the same in all three logon methods; only the headers differ.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("apntype", ApnType));
		params.add(new BasicNameValuePair("apVersion", apVersion));
		params.add(new BasicNameValuePair("apCode", apCode));
        // Same endpoint as channelUserIdLogin and guestLogin.
        return HttpUtils.post("http://auth.login.example" + "/authapp/logon.do", params, headers, TIMEOUT);
    }

    /**
     * 使用ChannelUserId登陆
     * @param clientChannelCode
     * @param clientPlatformCode
     * @param clientServiceCode
     * @param channelUserId
     * @return
     */
    public static JSONObject channelUserIdLogin(String clientChannelCode,
                                        String clientPlatformCode,
                                        String clientServiceCode,
                                        String channelUserId,
                                        String ApnType,
                                        String apVersion,
                                        String apCode){
        Log.i("LoginAPI",
        		"channelUserIdLogin: " + clientChannelCode + "/" + clientPlatformCode + "/" + clientServiceCode + "/" + channelUserId +"/" + apVersion + "/" + apCode);
        // The channel user id goes in a header named by LoginConstants.CHANNELUSERID.
        Header[] headers = {
				new BasicHeader("ClientChannelCode", clientChannelCode),
				new BasicHeader("ClientPlatformCode", clientPlatformCode),
				new BasicHeader("ClientServiceCode", clientServiceCode),
				new BasicHeader("ClientAPType", LoginConstants.CLIENTAPTYPE),
				new BasicHeader(LoginConstants.CHANNELUSERID, channelUserId)
        };
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("apntype", ApnType));
		params.add(new BasicNameValuePair("apVersion", apVersion));
		params.add(new BasicNameValuePair("apCode", apCode));
        return HttpUtils.post("http://auth.login.example" + "/authapp/logon.do", params, headers, TIMEOUT);
    }

    /**
     * 使用guest登陆（HEADER中没有配置文件中有的内容）
     * @param clientChannelCode
     * @param clientPlatformCode
     * @param clientServiceCode
     * @return
     */
    public static JSONObject guestLogin(String clientChannelCode,
                            String clientPlatformCode,
                            String clientServiceCode,
                            String ApnType,
                            String apVersion,
                            String apCode){
        Log.i("LoginAPI",
        		"guestLogin: " + clientChannelCode + "/" + clientPlatformCode + "/" + clientServiceCode + "/" + ApnType+"/" + apVersion + "/" + apCode);
        // Only the four common headers are sent; the lack of an identity header is the sole
        // difference from the other logon calls.
        Header[] headers = {
				new BasicHeader("ClientChannelCode", clientChannelCode),
				new BasicHeader("ClientPlatformCode", clientPlatformCode),
				new BasicHeader("ClientServiceCode", clientServiceCode),
				new BasicHeader("ClientAPType", LoginConstants.CLIENTAPTYPE)
        };
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("apntype", ApnType));
		params.add(new BasicNameValuePair("apVersion", apVersion));
		params.add(new BasicNameValuePair("apCode", apCode));
        return HttpUtils.post("http://auth.login.example" + "/authapp/logon.do", params, headers, TIMEOUT);
    }

    /**
     * reg接口的调用返回
     * @param clientChannelCode
     * @param clientPlatformCode
     * @param clientServiceCode
     * @param channelUserId
     * @return
     */
    public static JSONObject reg(String clientChannelCode,
                        String clientPlatformCode,
                        String clientServiceCode,
                        String channelUserId,
                        String ApnType) {
        Log.i("LoginAPI",
        		"reg: " + clientChannelCode + "/" + clientPlatformCode + "/" + clientServiceCode + "/" + channelUserId);
        // Same headers as channelUserIdLogin; only the endpoint and the form fields differ.
        Header[] headers = {
				new BasicHeader("ClientChannelCode", clientChannelCode),
				new BasicHeader("ClientPlatformCode", clientPlatformCode),
				new BasicHeader("ClientServiceCode", clientServiceCode),
				new BasicHeader("ClientAPType", LoginConstants.CLIENTAPTYPE),
				new BasicHeader(LoginConstants.CHANNELUSERID, channelUserId)
        };
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		// hasConfirm is always "true", and apVersion and apCode are not sent, unlike in the logon
		// calls.
		params.add(new BasicNameValuePair("hasConfirm", testhasConfirm));
		params.add(new BasicNameValuePair("apntype", ApnType));
        return HttpUtils.post("http://auth.login.example" + "/authapp/reg.do", params, headers, TIMEOUT);
    }

    /**
     * unreg接口的调用返回
     * @param clientChannelCode
     * @param clientPlatformCode
     * @param clientServiceCode
     * @param channelUserId
     * @return
     */
    public static JSONObject unreg(String clientChannelCode,
                        String clientPlatformCode,
                        String clientServiceCode,
                        String channelUserId,
                        String ApnType) {
        Log.i("LoginAPI",
        		"unreg: " + clientChannelCode + "/" + clientPlatformCode + "/" + clientServiceCode + "/" +channelUserId);
        Header[] headers = {
        		new BasicHeader("ClientChannelCode", clientChannelCode),
        		new BasicHeader("ClientPlatformCode", clientPlatformCode),
        		new BasicHeader("ClientServiceCode", clientServiceCode),
        		new BasicHeader("ClientAPType", LoginConstants.CLIENTAPTYPE),
        		new BasicHeader(LoginConstants.CHANNELUSERID, channelUserId)
        };
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same body as reg; the request differs from reg only in its path.
		params.add(new BasicNameValuePair("hasConfirm", testhasConfirm));
		params.add(new BasicNameValuePair("apntype", ApnType));
        return HttpUtils.post("http://auth.login.example" + "/authapp/unreg.do", params, headers, TIMEOUT);
    }
    
    /**
     * sso接口调用接口
     * @param ssoUrl
     * @return
     */
    public static JSONObject sso(String ssoUrl,
    					  String ApnType) {
    	Log.i("LoginAPI","sso: " + ssoUrl);
        // Only ClientAPType is sent, with no partner codes or user id.
        Header[] headers = {
        		new BasicHeader("ClientAPType", LoginConstants.CLIENTAPTYPE),
        };
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("apntype", ApnType));
        // Posts to ssoUrl exactly as the caller gives it, so the caller chooses the scheme, host
        // and path.
        return HttpUtils.post(ssoUrl, params, headers, TIMEOUT);
    }

}
