package com.pellatec.device.config;

/**
 * Both halves start empty rather than null.
 */
public class StringPair {
	public String name = "";
	public String version = "";
	public String user = "";
	public String password = "";

	public String first = "";
	public String second = "";

}
