package com.pellatec.survey.record;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.surpad.config.CorrectParams;

/**
 * Correction details for a point. sensorInfo and xyh stay null until assigned.
 */
public class SurveyCorrection {

	public double tiltDistance = 0.0;
	public CorrectParams sensorInfo = null;// 传感器数据
	public xyhCoord xyh = null;
	public double deltaEast = 0.0;
	public double deltaNorth = 0.0;
	public double deltaHeight = 0.0;

	// the LaicaOffsetData row: offset distance (column1), the correction parameters (group),
	// the original position (offset) and the incline, yaw and azimuth angles (column9 to 11)
	public double column1 = 0.0;
	public Group group = new Group();
	public xyhCoord offset = new xyhCoord(0, 0, 0);
	public double column9 = 0.0;
	public double column10 = 0.0;
	public double column11 = 0.0;

	/** correction parameters: height, difference angle, raw difference angle, distance */
	public static class Group {
		public double column2 = 0.0;
		public double column3 = 0.0;
		public double column4 = 0.0;
		public double column5 = 0.0;
	}

}
