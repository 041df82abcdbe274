package com.pellatec.device.config;

/**
 * Authentication is off by default and the credentials start empty.
 */
public class AuthConfig {
	public boolean useAuth = false;
	public boolean saveAuth = false;
	public String user = "";
	public String password = "";
	public String mountpoint = "";

}
