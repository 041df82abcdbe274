/*
 * Groups network fields: two mountpoint strings, credential, login, account and address objects, a
 * server, a protocol string pair and an APN name, each created non-null.
 */
package com.pellatec.device.config;

public class NetworkConfig {
	public String mountpoint = "";
	public NetworkCredentials credentials = new NetworkCredentials();
	public String mountPoint = "";
	public NetworkLogin login = new NetworkLogin();
	public NetworkAccount account = new NetworkAccount();
	public NetworkAddress address = new NetworkAddress();

	public ServerAddress server = new ServerAddress();
	public StringPair protocol = new StringPair();
	public String apnName = "";
	
}
