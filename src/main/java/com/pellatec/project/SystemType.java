/*
 * Coordinate system types with integer values. A constant built without a value takes the one
 * after the previous constant, tracked in OrdinalCounter because enum constructors cannot touch
 * the enum's own static fields. Here LOCAL is 0, NETWORD_ZHD is 1, RTCM is 2 and RTCM_4068 is 3.
 */
package com.pellatec.project;

//系统类型
public enum SystemType {
	SYSTEM_TYPE_LOCAL(0),
	SYSTEM_TYPE_NETWORD_ZHD(1),
	SYSTEM_TYPE_RTCM,
	SYSTEM_TYPE_RTCM_4068;
	

	private final int value;
	private SystemType() {
		value = OrdinalCounter.next++;
	}
	private SystemType(int init) {
		value = init;
		OrdinalCounter.next = init + 1;
	}
	public int getValue() {
		return value;
	}
	/**
	 * Tries the constant at index value first, then scans all constants; unknown values fall back
	 * to SYSTEM_TYPE_LOCAL.
	 */
	public static SystemType fromValue(int value) {
		SystemType[] vals = SystemType.class.getEnumConstants();
		if (value < vals.length && value >= 0 && vals[value].value == value)
			return vals[value];
		else {
			for (SystemType val : vals) {
				if (val.value == value)
					return val;
			}
		}
		return SYSTEM_TYPE_LOCAL;
	}

    private static class OrdinalCounter {
        private static int next = 0;
    }
};
