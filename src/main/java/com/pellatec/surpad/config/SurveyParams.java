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

    // The record modes read their limits under these names (0 means no limit).
    public GnssSolutionStatus solutionLimit = GnssSolutionStatus.ST_GPS_FIX;

    public double hrmsLimit = 0;

    public double vrmsLimit = 0;

    public double pdopLimit = 0;

    public int delayLimit = 0;

    public int delayMode = 0;

    public int pointCount = 1;

    public int requiredCount = 20;

    public int counts = 10;

    public int times = 2;

    public int interval = 2;

    public int fixedDelay = 15;

    public double planeTolerance = 0.03;

    public double heightTolerance = 0.05;

    public int pointNameAddStep = 0;

    public double codeValueType = 1.0;
}
