/*
 * Projects geodetic latitude and longitude, given in radians, onto a double stereographic plane.
 * The ellipsoid is first mapped conformally onto a sphere, and the sphere is then projected
 * stereographically about a fixed origin. Results go to fields read by the getters, in the units
 * of the semi-major axis.
 */
package com.pellatec.project;

class StereoForwardProjection {
	private double northing;
	private double easting;
	private double semiMajorAxis;
	private double flattening;

	StereoForwardProjection(double semiMajorAxis, double flattening) {
		this.semiMajorAxis = semiMajorAxis;
		this.flattening = flattening;
	}

	public double getNorthing() {
		return northing;
	}

	public double getEasting() {
		return easting;
	}

	// 投影原点纬度 46°（0.8028514559173915 rad），中央经线 25°（0.4363323129985824 rad），比例因子 0.99975
	public void forwardProject(double latitude, double longitude) {
		// The second constructor value acts as inverse flattening: with 6378137 and 298.257222101
		// the semi-minor axis is about 6356752.314 and the eccentricity about 0.0818191910.
		double semiMinorAxis = (1.0 - 1.0 / flattening) * semiMajorAxis;
		double eccentricity = Math.sqrt((semiMajorAxis * semiMajorAxis - semiMinorAxis * semiMinorAxis) / (semiMajorAxis * semiMajorAxis));
		double w = Math.sqrt(1.0 - eccentricity * eccentricity * Math.sin(0.8028514559173915) * Math.sin(0.8028514559173915));
		// radius is the square root of the meridian radius a(1-e²)/w³ times the normal radius a/w
		// at the origin latitude.
		double radius = Math.sqrt(semiMajorAxis * (1.0 - eccentricity * eccentricity) / (w * w * w) * semiMajorAxis / w);
		double n = Math.sqrt(1.0 + eccentricity * eccentricity * Math.cos(0.8028514559173915) * Math.cos(0.8028514559173915)
				* Math.cos(0.8028514559173915) * Math.cos(0.8028514559173915) / (1.0 - eccentricity * eccentricity));
		// n, k and c fix the sphere mapping; w1 evaluated at the origin latitude equals k·c, so
		// chi0 is the origin's sphere latitude, and atan(s/sqrt(1-s²)) here is arcsin(s).
		double k = Math.exp(Math.log((1.0 + Math.sin(0.8028514559173915)) / (1.0 - Math.sin(0.8028514559173915))
				* Math.exp(Math.log((1.0 - Math.sin(0.8028514559173915) * eccentricity)
				/ (1.0 + Math.sin(0.8028514559173915) * eccentricity)) * eccentricity)) * n);
		double c = (Math.sin(0.8028514559173915) + n) * (1.0 - (k - 1.0) / (1.0 + k))
				/ ((n - Math.sin(0.8028514559173915)) * (1.0 + (k - 1.0) / (1.0 + k)));
		double a0 = k * c;
		double sinChi0 = (a0 - 1.0) / (a0 + 1.0);
		double chi0 = Math.atan(sinChi0 / Math.sqrt(1.0 - sinChi0 * sinChi0));

		double ratio = (1.0 + Math.sin(latitude)) / (1.0 - Math.sin(latitude));
		double w1 = c * Math.exp(Math.log(Math.exp(eccentricity
				* Math.log((1.0 - Math.sin(latitude) * eccentricity) / (1.0 + Math.sin(latitude) * eccentricity))) * ratio) * n);
		double sinChi = (w1 - 1.0) / (w1 + 1.0);
		double chi = Math.atan(sinChi / Math.sqrt(1.0 - sinChi * sinChi));
		// Longitude differences from the central meridian are scaled by n, so lambda minus the
		// central meridian below is n times the original difference.
		double lambda = (longitude - 0.4363323129985824) * n + 0.4363323129985824;
		double denominator = 1.0 + Math.sin(chi) * Math.sin(chi0)
				+ Math.cos(chi) * Math.cos(chi0) * Math.cos(lambda - 0.4363323129985824);

		easting = 2.0 * radius * 0.99975 * Math.cos(chi) * Math.sin(lambda - 0.4363323129985824) / denominator;
		double term = Math.cos(chi0) * Math.sin(chi);
		double sinOrigin = Math.sin(chi0);
		northing = (term - Math.cos(chi) * sinOrigin * Math.cos(lambda - 0.4363323129985824)) * (0.99975 * (radius * 2.0)) / denominator;
		// Both coordinates are shifted by 500000, so the projection origin lands at (500000,
		// 500000).
		northing += 500000.0;
		easting += 500000.0;
	}
}
