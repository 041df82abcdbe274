/*
 * Holds a longitude/latitude pair; the constructor takes longitude first and toString prints
 * "longitude,latitude".
 */
package com.pellatec.survey;

public class GeoPoint {
	public double latitude;
	public double longitude;

	public GeoPoint(double longitude, double latitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return longitude + "," + latitude;
	}
}
