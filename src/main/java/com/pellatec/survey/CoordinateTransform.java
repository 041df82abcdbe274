/*
 * Converts a latitude and longitude into a map LatLng. When the China locale is active it adds a
 * computed shift; otherwise it passes the values through unchanged. toLatLng delegates to
 * transformOffset, which evaluates transformLatitude and transformLongitude at the point's
 * distance from 105° east, 35° north, then divides those series values by ellipsoid radii to turn
 * them into degree shifts.
 */
package com.pellatec.survey;

import com.pellatec.base.StringResources;

import com.google.android.gms.maps.model.LatLng;

public class CoordinateTransform {
	/**
	 * Ellipsoid constants used only to scale the series into degrees; both are public and
	 * non-final, so changing either alters every later conversion.
	 */
	public static double semiMajorAxis = 6378245.0;
	public static double eccentricitySq = 0.00669342162296594323;

	public static LatLng toLatLng(double latitude, double longitude) {
		LatLng latLng;
		// The region test ignores the coordinates and checks only the locale.
		if (isOutsideChina(latitude, longitude)) {
			latLng = new LatLng(latitude, longitude);
		} else {
			GeoPoint offset = transformOffset(longitude, latitude);
			latLng = new LatLng(offset.latitude, offset.longitude);
		}
		return latLng;
	}

	/**
	 * Takes longitude first, matching GeoPoint's constructor; swapped arguments raise no error but
	 * shift the wrong axes.
	 */
	public static GeoPoint transformOffset(double longitude, double latitude) {
		GeoPoint offset;
		if (isOutsideChina(latitude, longitude)) {
			offset = new GeoPoint(longitude, latitude);
		} else {
			double dx = transformLatitude(longitude - 105.0, latitude - 35.0);
			double dy = transformLongitude(longitude - 105.0, latitude - 35.0);
			double radianLat = latitude / 180.0 * Math.PI;
			double magic = Math.sin(radianLat);
			magic = 1 - eccentricitySq * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			// The latitude shift divides by the meridian radius a(1−e²)/W³ and the longitude shift
			// by the parallel radius a·cos(lat)/W, where W is sqrtMagic.
			dx = (dx * 180.0) / ((semiMajorAxis * (1 - eccentricitySq)) / (magic * sqrtMagic) * Math.PI);
			dy = (dy * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radianLat) * Math.PI);
			offset = new GeoPoint(longitude + dy, latitude + dx);
		}
		return offset;
	}

	public static boolean isOutsideChina(double latitude, double longitude) {
		return !StringResources.isChinaLocale();
	}

	public static double transformLatitude(double x, double y) {
		double result = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
				+ 0.2 * Math.sqrt(Math.abs(x));
		result += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
				.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		result += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0
				* Math.PI)) * 2.0 / 3.0;
		result += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y
				* Math.PI / 30.0)) * 2.0 / 3.0;
		return result;
	}

	public static double transformLongitude(double x, double y) {
		double result = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
				* Math.sqrt(Math.abs(x));
		result += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
				.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		result += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0
				* Math.PI)) * 2.0 / 3.0;
		result += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x
				/ 30.0 * Math.PI)) * 2.0 / 3.0;
		return result;
	}

}
