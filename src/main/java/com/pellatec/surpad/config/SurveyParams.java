/*
 * Holds survey settings as public mutable fields, each starting at the value shown. The class has
 * no methods, so callers read and write the fields directly, and any range checking lies with
 * them.
 */
package com.pellatec.surpad.config;

import com.pellatec.parse.GnssSolutionStatus;

public class SurveyParams {

    public GnssSolutionStatus solutionStatus = GnssSolutionStatus.ST_GPS_FIX;

    public double hrmsLimit = 0.1;

    public double vrmsLimit = 0.1;

    public double pdopLimit = 0.1;

    public int delayLimit = 0;

    public double planeTolerance = 0.1;

    public double heightTolerance = 0.1;

    public int repeatCount = 1;

    public int outputMode = 0;

    public double stepLength = 5.0;

    public int counts = 10;

    public int interval = 3;

    public int times = 3;

    public int maxSatellites = 15;
}
