/*
 * Wraps a point record or a plane coordinate in the matching CoordEvents type and posts it on
 * EventBus's default instance, where subscribers for that type receive it.
 */
package com.pellatec.device.event;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.survey.record.SurveyPoint;

import de.greenrobot.event.EventBus;

/** 事件：平面坐标事件 */
public class CoordEventPoster {
	// 发送Point事件
	public static void postPoint(int index, String name, SurveyPoint record) {
		CoordEvents.PointEvent  event = new CoordEvents.PointEvent(index, name, record);	
		EventBus.getDefault().post(event);
	}
	
	// 发送坐标事件
	public static void postCoord(xyhCoord value) {
		CoordEvents.CoordEvent event = new CoordEvents.CoordEvent(value);
		EventBus.getDefault().post(event);
	}
}
