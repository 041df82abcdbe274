/*
 * Wraps login status codes, parameter-request status codes and handset text in the matching
 * EventMessages types and posts each to the default EventBus, where subscribers to that type
 * receive it; no state is kept between calls.
 */
package com.pellatec.project.event;

import de.greenrobot.event.EventBus;

public class EventPoster {
	
	/**
	 * 向订阅者发送登录消息
	 * @param status 登录状态
	 */
	public static void postLoginStatus(int status) {
		EventMessages.LoginStatusEvent event = new EventMessages.LoginStatusEvent(status);
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 向订阅者发送参数请求消息
	 * @param status 参数获取状态
	 */
	public static void postRequestStatus(int status) {
		EventMessages.RequestStatusEvent event = new EventMessages.RequestStatusEvent(status);
		EventBus.getDefault().post(event);
	}
	
	/**
	 * 向订阅者发送手簿消息
	 * @param string 消息对象
	 */
	public static void postMessage(String string) {
	    EventMessages.StringEvent event = new EventMessages.StringEvent(string);
	    EventBus.getDefault().post(event);
	}
}
