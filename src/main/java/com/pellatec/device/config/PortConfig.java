package com.pellatec.device.config;

/**
 * Settings copies portIndex and baudRate into its own instance rather than sharing this object.
 */
public class PortConfig {
	public int baud = 0;

	public int portIndex = 0;
	public int baudRate = 38400;

}
