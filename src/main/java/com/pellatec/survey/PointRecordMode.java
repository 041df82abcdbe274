/*
 * Defines point-recording modes with integer codes; the first constant sets 0 and each later one
 * takes the next counter value, so codes run 0 to 7 in declaration order.
 */
package com.pellatec.survey;

/**
 * 手动量测其他量测    POINT_RECORD_MODE_
 */
public enum PointRecordMode {
	POINT_RECORD_MODE_LANDFORM(0),   //地形测量
	POINT_RECORD_MODE_CONTROL,       //控制测量
	POINT_RECORD_MODE_QUICK,         //快速测量
	POINT_RECORD_MODE_CONTINUUM,     //连续测量
	POINT_RECORD_MODE_HOUSE_CORNER,  //房角测量
	POINT_RECORD_MODE_LAICA_OFFSET,  //偏心点测量
	POINT_RECORD_MODE_STOP_AND_GO, //走一步停一停模式
	POINT_RECORD_MODE_TILT, //倾斜测量
	;

	private final int code;

	PointRecordMode() {
		code = OrdinalCounter.nextOrdinal++;
	}

	PointRecordMode(int code) {
		this.code = code;
		OrdinalCounter.nextOrdinal = code + 1;
	}

	public int getCode() {
		return code;
	}

	public int getValue() {
		return getCode();
	}

	/**
	 * Nested because an enum constructor cannot read the enum's own non-constant static fields.
	 */
	private static class OrdinalCounter {
		private static int nextOrdinal = 0;
	}
}
