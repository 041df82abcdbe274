/*
 * Posts sensor flag, empty and float-value events on EventBus's default instance, one static call
 * per event type in SensorEvents; subscribers can also read a value event's reading through
 * getDistance.
 */
package com.pellatec.device.event;

import de.greenrobot.event.EventBus;

/** 事件：传感器 */
public class SensorEventPoster {
	// 布尔事件
	public static void postSensorFlag(boolean value) {
		SensorEvents.SensorFlagEvent event = new SensorEvents.SensorFlagEvent(value);
		EventBus.getDefault().post(event);
	}
	
	// 空事件
	public static void postSensorEmpty() {
		SensorEvents.SensorEmptyEvent event = new SensorEvents.SensorEmptyEvent();
		EventBus.getDefault().post(event);
	}
	
	/** 事件：浮点数值 */
	public static void postSensorValue(float value) {
		SensorEvents.SensorValueEvent event = new SensorEvents.SensorValueEvent(value);
		EventBus.getDefault().post(event);
	}
}
