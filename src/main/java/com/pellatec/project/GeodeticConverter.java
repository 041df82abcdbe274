/*
 * Turns a projected easting and northing plus a height into latitude, longitude and altitude. It
 * runs Stereo70Converter first, then HeightShifter on the resulting position, and keeps the
 * results in fields that the getters read.
 */
package com.pellatec.project;

class GeodeticConverter {
	private double latitude;
	private double longitude;
	private double altitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public int convert(double easting, double northing, double height, int projectType) {
		int result = -1;
		Stereo70Converter stereo70Converter = new Stereo70Converter();
		int stereo70Result = stereo70Converter.convert(easting, northing, projectType);
		if (stereo70Result == 0) {
			latitude = stereo70Converter.getLatitude();
			longitude = stereo70Converter.getLongitude();
			HeightShifter heightShifter = new HeightShifter();
			stereo70Result = heightShifter.shift(latitude, longitude, height);
			// If the height shift fails, latitude and longitude are already updated while altitude
			// keeps its earlier value, and -1 is returned.
			if (stereo70Result == 0) {
				altitude = heightShifter.getHeight();
				return 0;
			}
		}
		return result;
	}
}
