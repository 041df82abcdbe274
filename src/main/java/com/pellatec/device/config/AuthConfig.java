/*
 * Holds mobile-network access fields (APN name, user, password, auto-APN flags) and login fields
 * including a mountpoint; all start empty or false, and there is no behaviour.
 */
package com.pellatec.device.config;

public class AuthConfig {
	public String apn = "";
	public String username = "";
	public String apnName = "";
	public String apnUser = "";
	public String apnPassword = "";
	public boolean autoApn = false;
	public String userName = "";
	public boolean autoApnSupported = false;

	public boolean useAuth = false;
	public boolean saveAuth = false;
	public String user = "";
	public String password = "";
	public String mountpoint = "";

}
