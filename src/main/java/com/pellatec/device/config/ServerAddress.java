package com.pellatec.device.config;

/**
 * The host and port 6060 stay in effect until they are configured.
 */
public class ServerAddress {
	public String address = "";

	/** Default server host (a try or test points it at 127.0.0.1). */
	public static String defaultHost = System.getProperty("surpad.server.host", "203.0.113.10");

	public String host = defaultHost;
	public int port = 6060;

}
