package com.pellatec.device.config;

public class PortDefaults {
	public boolean enabled = true;
	public String primaryPort = "129";
	public String secondaryPort = "137";
	
	public PortDefaults () {}
	
	/**
	 * Copies all three fields. The strings are immutable, so the copy cannot change the source
	 * through them.
	 */
	public PortDefaults (PortDefaults another) {
		this.enabled = another.enabled;
		this.primaryPort = another.primaryPort;
		this.secondaryPort = another.secondaryPort;
	}
}
