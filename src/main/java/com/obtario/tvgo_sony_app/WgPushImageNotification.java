package com.obtario.tvgo_sony_app;

import android.text.TextUtils;

import com.obtario.wgcode.lib.WgPushBaseImageNotification;

public class WgPushImageNotification extends WgPushBaseImageNotification {
	/**
	 * need override show play button
	 */
	@Override
	protected boolean isShowButtonPlay(String vodId){
		// Null or empty ids show no button; the prefix must match exactly, including comma and
		// space.
		return !TextUtils.isEmpty(vodId) && vodId.startsWith("play, ");
	}
	
	/**
	 * need override, tell base class notification icon id
	 */
	@Override
	protected int getNotificationIconId(){
		return R.drawable.icon;
	}
}
