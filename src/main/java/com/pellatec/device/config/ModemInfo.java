/*
 * Holds a modem address and port, empty and zero until set.
 */
package com.pellatec.device.config;

public class ModemInfo {
	public String address = "";
	public int port = 0;

}
