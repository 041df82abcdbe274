package com.pellatec.device.config;

/**
 * The host and port 6060 stay in effect until they are configured.
 */
public class ServerAddress {
	public String address = "";

	public String host = "203.0.113.10";
	public int port = 6060;

}
