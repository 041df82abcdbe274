/*
 * Reverses StereoForwardProjection. It rebuilds the same sphere constants, recovers longitude
 * directly and the sphere latitude from the plane coordinates, and then refines the ellipsoid
 * latitude iteratively. Results are left in radians in the latitude and longitude fields.
 */
package com.pellatec.project;

class StereoInverseProjection {
	private double latitude;
	private double longitude;
	private double semiMajorAxis;
	private double flattening;

	StereoInverseProjection(double semiMajorAxis, double flattening) {
		this.semiMajorAxis = semiMajorAxis;
		this.flattening = flattening;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	// 投影原点纬度 46°（0.8028514559173915 rad），中央经线 25°（0.4363323129985824 rad），比例因子 0.99975
	public void inverseProject(double easting, double northing) {
		latitude = 0.0;
		longitude = 0.0;
		double semiMinorAxis = (1.0 - 1.0 / flattening) * semiMajorAxis;
		double eccentricity = Math.sqrt((semiMajorAxis * semiMajorAxis - semiMinorAxis * semiMinorAxis) / (semiMajorAxis * semiMajorAxis));
		double w = Math.sqrt(1.0 - eccentricity * eccentricity * Math.sin(0.8028514559173915) * Math.sin(0.8028514559173915));
		double radius = Math.sqrt(semiMajorAxis * (1.0 - eccentricity * eccentricity) / (w * w * w) * semiMajorAxis / w);
		double n = Math.sqrt(eccentricity * eccentricity * Math.cos(0.8028514559173915) * Math.cos(0.8028514559173915)
				* Math.cos(0.8028514559173915) * Math.cos(0.8028514559173915) / (1.0 - eccentricity * eccentricity) + 1.0);
		double k = Math.exp(Math.log((1.0 + Math.sin(0.8028514559173915)) / (1.0 - Math.sin(0.8028514559173915))
				* Math.exp(Math.log((1.0 - Math.sin(0.8028514559173915) * eccentricity)
				/ (1.0 + Math.sin(0.8028514559173915) * eccentricity)) * eccentricity)) * n);
		double c = (Math.sin(0.8028514559173915) + n) * (1.0 - (k - 1.0) / (1.0 + k))
				/ ((n - Math.sin(0.8028514559173915)) * (1.0 + (k - 1.0) / (1.0 + k)));
		double a0 = k * c;
		double sinChi0 = (a0 - 1.0) / (a0 + 1.0);
		double chi0 = Math.atan(sinChi0 / Math.sqrt(1.0 - sinChi0 * sinChi0));

		// b0, angle1 and angle2 are intermediate terms measured from the 500000 shifted origin.
		double b0 = 2.0 * radius * 0.99975 * Math.tan(Math.PI / 4.0 - chi0 / 2.0);
		double angle1 = Math.atan((northing - 500000.0) / (4.0 * radius * 0.99975 * Math.tan(chi0) + b0 + (easting - 500000.0)));
		double angle2 = Math.atan((northing - 500000.0) / (b0 - (easting - 500000.0))) - angle1;
		// The added and subtracted 0.4363323129985824 cancel, so longitude is the central meridian
		// plus (2·angle1 + angle2)/n, which undoes the n scaling of the forward step.
		longitude = 0.4363323129985824 + (angle1 * 2.0 + angle2 + 0.4363323129985824 - 0.4363323129985824) / n;
		double chi = 2.0 * Math.atan((easting - 500000.0 - Math.tan(angle2 / 2.0) * (northing - 500000.0)) / (0.99975 * (radius * 2.0)))
				+ chi0;
		// isometricLatitude inverts the sphere mapping, and the next line turns it into a starting
		// latitude that ignores eccentricity.
		double isometricLatitude = Math.log((1.0 + Math.sin(chi)) / (c * (1.0 - Math.sin(chi)))) * 0.5 / n;
		latitude = 2.0 * Math.atan(Math.exp(isometricLatitude)) - Math.PI / 2.0;

		// 迭代求纬度，直到两次结果相差小于 1e-6 角秒或达到 50 次
		double flag = 100.0;
		int count = 0;
		// Each step corrects latitude from the gap between its ellipsoidal isometric latitude and
		// the target, and compares the change in arc seconds. For example, a change of 1e-12 rad
		// is about 2.1e-7 arc seconds and stops the loop; after 50 steps the last value is kept
		// even if it has not converged.
		while (flag > 1.0E-6 && count < 50) {
			count++;
			double tempB0 = latitude;
			double log = Math.log(Math.tan(latitude / 2.0 + Math.PI / 4.0)
					* Math.exp(eccentricity / 2.0 * Math.log((1.0 - Math.sin(latitude) * eccentricity) / (1.0 + Math.sin(latitude) * eccentricity))));
			latitude -= (log - isometricLatitude) * Math.cos(latitude) * (1.0 - eccentricity * eccentricity * Math.sin(latitude) * Math.sin(latitude))
					/ (1.0 - eccentricity * eccentricity);
			flag = Math.abs(latitude * 180.0 * 60.0 * 60.0 / Math.PI - tempB0 * 180.0 * 60.0 * 60.0 / Math.PI);
		}
	}
}
