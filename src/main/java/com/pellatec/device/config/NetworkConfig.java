package com.pellatec.device.config;

/**
 * The nested objects are created eagerly, so server and protocol are non-null on a fresh instance.
 */
public class NetworkConfig {
	public ServerAddress server = new ServerAddress();
	public StringPair protocol = new StringPair();
	public String apnName = "";
	
}
