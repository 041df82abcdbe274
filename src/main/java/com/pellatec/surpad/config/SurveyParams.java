package com.pellatec.surpad.config;

import com.pellatec.parse.GnssSolutionStatus;

/**
 * A plain holder of survey defaults. The fields are public and set directly, with no range checks.
 */
public class SurveyParams {

    public GnssSolutionStatus solutionStatus = GnssSolutionStatus.ST_GPS_FIX;

    public double minDistance = 0.1;

    public double minAngle = 0.1;

    public double minHeightDiff = 0.1;

    public int fixMode = 0;

    public double sampleInterval = 0.1;

    public double maxDeviation = 0.1;

    public int repeatCount = 1;

    public int outputMode = 0;

    public double timeout = 5.0;

    public int retryCount = 10;

    public int decimalPlacesA = 3;

    public int decimalPlacesB = 3;

    public int maxSatellites = 15;
}
