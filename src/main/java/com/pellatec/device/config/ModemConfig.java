/*
 * Holds an APN, a baud rate and a retry count, all empty or zero until set.
 */
package com.pellatec.device.config;

public class ModemConfig {
	public String apn = "";
	public int baudRate = 0;
	public int retries = 0;

}
