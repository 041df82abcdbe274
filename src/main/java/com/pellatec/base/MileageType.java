/*
 * Lists mileage display styles, each with an integer code, and formats a distance in metres as a
 * chainage string such as K12+345.600.
 */
package com.pellatec.base;

public enum MileageType {
	Mileage_TYPE_0(0),
	Mileage_TYPE_K,
	Mileage_TYPE_KD,
	Mileage_TYPE_000, 
	Mileage_TYPE_00;
	
	private final int code;

	/**
	 * Constants without an explicit code take the next value from a nested counter, because enum
	 * constructors cannot use the enum's own static fields. Mileage_TYPE_0(0) sets the counter to
	 * 1, so K, KD, 000 and 00 get codes 1 to 4.
	 */
	private MileageType() { this.code = OrdinalCounter.count++; }
	private MileageType(int code) { 
		this.code = code; 
		OrdinalCounter.count = code+1;
	}

	public int getCode() { return code; }

	/**
	 * Tries the code as an array index first, then scans, and falls back to Mileage_TYPE_0 for an
	 * unknown code such as -1 or 9.
	 */
	public static MileageType fromCode(int code) {  
		MileageType[] array = MileageType.class.getEnumConstants();
		if (code < array.length && code >= 0 && array[code].code == code) {
			return array[code];
		}

		for (MileageType m : array) {
			if (m.code == code) {
				return m;
			}
		}

		return Mileage_TYPE_0;
	}

	private static class OrdinalCounter {
		private static int count = 0;
	}
	
	public String formatMileage(double mileageInMeter) {
		switch(this) {
		case Mileage_TYPE_K:
			return "K" + (int)(mileageInMeter / 1000.0) + "+" + String.format("%.3f", mileageInMeter % 1000.0);
		case Mileage_TYPE_KD:
			return "DK" + (int)(mileageInMeter / 1000.0) + "+" + String.format("%.3f", mileageInMeter % 1000.0);
		case Mileage_TYPE_000:
			return (int)(mileageInMeter / 1000.0) + "+" + String.format("%.3f", mileageInMeter % 1000.0);
		case Mileage_TYPE_00:
			// Splits on hundreds rather than thousands: 12345.6 gives 123+45.600.
			return (int)(mileageInMeter / 100.0) + "+" + String.format("%.3f", mileageInMeter % 100.0);
		case Mileage_TYPE_0:
			return String.format("%.3f", mileageInMeter);
		default:
			return String.format("%.3f", mileageInMeter);
		}
	}
}
