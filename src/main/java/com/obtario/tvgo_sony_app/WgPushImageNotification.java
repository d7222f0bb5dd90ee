package com.obtario.tvgo_sony_app;

import android.text.TextUtils;

import com.obtario.wgcode.lib.WgPushBaseImageNotification;

public class WgPushImageNotification extends WgPushBaseImageNotification {
	/**
	 * need override show play button
	 */
	@Override
	protected boolean isShowButtonPlay(String vodId){
		// A push about a video (any id) shows the button; null or empty ids show none.
		return !TextUtils.isEmpty(vodId);
	}
	
	/**
	 * need override, tell base class notification icon id
	 */
	@Override
	protected int getNotificationIconId(){
		return R.drawable.icon;
	}
}
