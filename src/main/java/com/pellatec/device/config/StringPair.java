package com.pellatec.device.config;

/**
 * Every field starts empty rather than null.
 */
public class StringPair {
	public String name = "";
	public String version = "";
	public String user = "";
	public String password = "";

	public String first = "";
	public String second = "";

}
