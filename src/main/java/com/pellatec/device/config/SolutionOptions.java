/*
 * Holds solution accuracy values: sigmas along X, Y, Z and E, N, U, covariance terms, a 3 by 3 vcv
 * grid named by row and column, a validity flag and a state. It also holds solver options such as
 * ratio bounds, an elevation mask and per-term sigmas, all starting at zero or false.
 */
package com.pellatec.device.config;

public class SolutionOptions {
	public double sigmaX = 0;
	public double sigmaY = 0;
	public double sigmaZ = 0;
	public double covXY = 0;
	public double covXZ = 0;
	public double covYZ = 0;
	public double sigmaE = 0;
	public double sigmaN = 0;
	public double sigmaU = 0;
	public double covXX = 0;
	public double covYX = 0;
	public double covYY = 0;
	public double covZX = 0;
	public double covZY = 0;
	public double covZZ = 0;
	public double vcv00 = 0;
	public double vcv01 = 0;
	public double vcv02 = 0;
	public double vcv10 = 0;
	public double vcv11 = 0;
	public double vcv12 = 0;
	public double vcv20 = 0;
	public double vcv21 = 0;
	public double vcv22 = 0;
	public boolean valid = false;
	public int state = 0;

	public boolean enabled = false;
	public int mode = 0;
	public double minRatio = 0;
	public double maxRatio = 0;
	public double elevMask = 0;
	public double ambiguity = 0;
	public double sigmaPos = 0;
	public double sigmaVel = 0;
	public double sigmaAmb = 0;
	public double sigmaIono = 0;
	public double sigmaTrop = 0;	
}
