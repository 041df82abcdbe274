package com.pellatec.survey.record;

/**
 * One tilted reading for the tilt point: the antenna's plane position (x north, y east), the
 * azimuth of the tilt, the radius of the circle the pole foot lies on, the tilt-corrected height,
 * its place in the list, and for drawing the error circle and its colour.
 */
public class TiltPoint {
	public double x = 0.0;
	public double y = 0.0;
	public double azimuth = 0.0;
	public double radius = 0.0;
	public double height = 0.0;
	public int index = 0;
	public double tiltError = 0.0;
	public int colorType = 0;
}
