/*
 * Defines the work modes with fixed integer codes that skip numbers, and maps a code back to its
 * mode.
 */
package com.pellatec.survey;

/**
 * 工作模式的定义－－ WORK_MODE_
 */
public enum WorkMode {
	WORK_MODE_NULL(0),                  //空模式
	WORK_MODE_SURVEY(1),                //测量
	WORK_MODE_STAKEOUT_POINT(12),         //放点
	WORK_MODE_STAKEOUT_LINE(13),         //放线
	WORK_MODE_STAKEOUT_CURVE(14),              //放曲线
	WORK_MODE_STAKEOUT_ROAD(15),               //放平面道路
	WORK_MODE_ELECTRIC_SURVEY(16),             //电力测量
	WORK_MODE_ELECTRIC_TOWER(17),              //电力挂线
	WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE(19), //电力测量（放线）
	WORK_MODE_STAKEOUT_GEOLOGYLINE(21),        //放地质
	WORK_MODE_STAKEOUT_PEG_POINT(22),        //挂中桩
	WORK_MODE_STAKEOUT_RAILWAY(23),         //放铁路
	WORK_MODE_STAKEOUT_EXISTINGLINE(26),		//放现有线
	WORK_MODE_TRIANGLE(27);                  //三角高程测量
	
	private final int code;

	WorkMode(int code) {
		this.code = code;
		OrdinalCounter.nextCode = code + 1;
	}
	
	public int getCode() {
		return code;
	}

	public int getValue() {
		return getCode();
	}
	
	public static WorkMode fromCode(int code) {
		WorkMode[] modes = WorkMode.class.getEnumConstants();
		// Fast path: it only succeeds when the constant at index code also has that code, which
		// here holds only for 0 and 1.
		if (code < modes.length && code >= 0 && (modes[code].code == code)) {
			return modes[code];
		}
		
		// if the array jump a number
		for (WorkMode mode: modes) {
			 if (mode.code == code) {
				 return mode;
			 }
		}
		// Codes with no mode, such as 18, end here.
		throw new IllegalArgumentException("No enum " + WorkMode.class + " with value " + code);
	}
	
	private static class OrdinalCounter {
		private static int nextCode = 0;
	}
}
