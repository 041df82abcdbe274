/*
 * Plain holder of a labelled value with its unit, lower and upper limits, GPS id, datum name,
 * deviation and north, east and height parts.
 */
package com.pellatec.survey.record;

public class LabelValue {

	public String label = "";
	public String unit = "";
	public double lowerLimit = 0.0;
	public double upperLimit = 0.0;
	public String id = "";// 点的GPS ID
	public String datumName = "";
	public double deviationValue = 0.0;
	public double argValue = 0.0;
	public double north = 0.0;
	public double east = 0.0;
	public double height = 0.0;
}
