/*
 * Defines the two read-only payloads that CoordEventPoster posts: a point with its index, name and
 * record, and a single coordinate. EventBus delivers by event type, so subscribers tell them apart
 * by class.
 */
package com.pellatec.device.event;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.survey.record.SurveyPoint;

/** 事件：平面坐标事件 */
public class CoordEvents {
	// Point事件
	public static class PointEvent {
		private int index;
		private String name;
		private SurveyPoint record;
		
		public PointEvent (int idx, String name, SurveyPoint value) {
			index = idx;
			this.name = name;
			record = value;
		}
		
		public int getIndex() { 
			return index; 
		}
		
		public String getName() { 
			return name; 
		}
		
		public SurveyPoint getRecord() { 
			return record; 
		}
	}

	// 坐标事件
	public static class CoordEvent {
		private xyhCoord coord;
		public CoordEvent (xyhCoord value){
			coord = value;
		}
		
		public xyhCoord getCoord() { 
			return coord; 
		}
	}
	
}
