/*
 * Plain holder for one profile point's station, elevation and curve type.
 */
package com.pellatec.survey.activity_road;

public class ProfilePoint {
	public double station = 0.0;
	public double elevation = 0.0;
	public int curveType = 0;
}
