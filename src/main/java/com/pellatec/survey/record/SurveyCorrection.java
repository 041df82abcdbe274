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
	public double azimuthAngle = 0.0;
	public double inclineAngle = 0.0;
	public double yawAngle = 0.0;

	/**
	 * A correction a recorder made is valid; a point without one hands out an invalid empty one
	 * (SurveyPoint.getDeviation), which is not stored.
	 */
	public boolean valid = true;

}
