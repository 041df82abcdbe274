/*
 * Holds one solution status snapshot: name, frequency, level, lock state, text, satellite count,
 * quality, age and count. Its two GnssSolutionStatus fields both start at ST_INVALID_FIX.
 */
package com.pellatec.device.config;

import com.pellatec.parse.GnssSolutionStatus;

public class SolutionState {
	public double frequency = 0;
	public String name = "";
	public int level = 0;
	public int lockState = 0;
	public String solutionText = "";
	public GnssSolutionStatus solutionStatus = GnssSolutionStatus.ST_INVALID_FIX;
	public boolean valid = false;

	public boolean enabled = false;
	public double latitude = 0;
	public String label = "";
	public int satellites = 0;
	public int quality = 0;
	public GnssSolutionStatus status = GnssSolutionStatus.ST_INVALID_FIX;
	public String message = "";
	public int age = 0;
	public int count = 0;	
}
