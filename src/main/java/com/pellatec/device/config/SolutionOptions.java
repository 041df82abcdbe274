package com.pellatec.device.config;

/**
 * Every option starts disabled or at zero; nothing here checks ranges.
 */
public class SolutionOptions {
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
