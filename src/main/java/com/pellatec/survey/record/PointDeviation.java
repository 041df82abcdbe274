package com.pellatec.survey.record;

/**
 * Standard deviations of an epoch's position (north, east, height, metres), valid once the
 * receiver has sent them.
 */
public class PointDeviation {
	public boolean valid = false;
	public double north = 0.0;
	public double east = 0.0;
	public double height = 0.0;
}
