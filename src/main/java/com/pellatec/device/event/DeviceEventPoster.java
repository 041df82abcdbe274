/*
 * Provides one static method per device event type; each builds the matching DeviceEvents object
 * from its arguments and posts it on EventBus's default instance. Posting is the only effect, so
 * callers need no set-up. Who receives an event depends on which subscribers are registered for
 * that class when the call is made.
 */
package com.pellatec.device.event;

import com.pellatec.parse.GnssPoseSensorData;

import de.greenrobot.event.EventBus;

/** 事件：设备事件 */
public class DeviceEventPoster {
	// 布尔和字符串
	public static void postNamedFlag(boolean result, final String cmd) {
		// The command string travels as the event's name, which NamedFlagEvent keeps without a
		// getter.
		DeviceEvents.NamedFlagEvent event = new DeviceEvents.NamedFlagEvent(result, cmd);
		EventBus.getDefault().post(event);
	}
	
	// 切换事件
	public static void postToggle(boolean val) {
		// ToggleEvent has no getter, so only code in this package can read the flag it carries.
		DeviceEvents.ToggleEvent event = new DeviceEvents.ToggleEvent(val);
		EventBus.getDefault().post(event);
	}
	
	// 空事件
	public static void postEmpty() {
		DeviceEvents.EmptyEvent event = new DeviceEvents.EmptyEvent();
		EventBus.getDefault().post(event);
	}
	
	// 姿态数据
	public static void postPose(GnssPoseSensorData value) {
		DeviceEvents.PoseEvent event = new DeviceEvents.PoseEvent(value);
		EventBus.getDefault().post(event);
	}
	
	// 等级和详情
	public static void postLevelDetail(int level, final String detail) {
		DeviceEvents.LevelDetailEvent event = new DeviceEvents.LevelDetailEvent(level, detail);
		EventBus.getDefault().post(event);
	}
	
	// 布尔事件
	public static void postFlag(boolean enabled) {
		DeviceEvents.FlagEvent event = new DeviceEvents.FlagEvent(enabled);
		EventBus.getDefault().post(event);
	}
	
	// 消息
	public static void postMessage(final String message) {
		DeviceEvents.MessageEvent event = new DeviceEvents.MessageEvent(message);
		EventBus.getDefault().post(event);
	}
	
	/** 事件：代码 */
	public static void postCode(int code) {
		DeviceEvents.CodeEvent event = new DeviceEvents.CodeEvent(code);
		EventBus.getDefault().post(event);
	}
	
	/** 事件：字符串 */
	public static void postLabel(final String value) {
		DeviceEvents.LabelEvent event = new DeviceEvents.LabelEvent(value);
		EventBus.getDefault().post(event);
	}

	/** 事件：字符串数组 */
	public static void postNames(String[] value) {
		// The array is passed on as is, so a subscriber sees any later change the caller makes to
		// it.
		DeviceEvents.NamesEvent event = new DeviceEvents.NamesEvent(value);
		EventBus.getDefault().post(event);
	}

	/** 事件：索引 */
	public static void postIndex(int value) {
		DeviceEvents.IndexEvent event = new DeviceEvents.IndexEvent(value);
		EventBus.getDefault().post(event);
	}

	/** 事件：字符串 */
	public static void postText(final String value) {
		// This carries the same payload as postLabel but uses a different event class, so it
		// reaches only TextEvent subscribers.
		DeviceEvents.TextEvent event = new DeviceEvents.TextEvent(value);
		EventBus.getDefault().post(event);
	}

	/** 事件：整数和布尔 */
	public static void postIntBool(int num, boolean val) {
		DeviceEvents.IntBoolEvent event = new DeviceEvents.IntBoolEvent(num, val);
		EventBus.getDefault().post(event);
	}

	/** 事件：整数 */
	public static void postValue(int value) {
		DeviceEvents.IntEvent event = new DeviceEvents.IntEvent(value);
		EventBus.getDefault().post(event);
	}
}
