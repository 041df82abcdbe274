package com.pellatec.device.config;

public class PortDefaults {
	public boolean autoTracking = false;
	public String sat1Prn = "";
	public String sat2Prn = "";

	public boolean enabled = true;
	public String primaryPort = "129";
	public String secondaryPort = "137";
	
	public PortDefaults () {}
	
	/**
	 * Copies every field. The strings are immutable, so the copy cannot change the source
	 * through them.
	 */
	public PortDefaults (PortDefaults another) {
		this.autoTracking = another.autoTracking;
		this.sat1Prn = another.sat1Prn;
		this.sat2Prn = another.sat2Prn;

		this.enabled = another.enabled;
		this.primaryPort = another.primaryPort;
		this.secondaryPort = another.secondaryPort;
	}
}
