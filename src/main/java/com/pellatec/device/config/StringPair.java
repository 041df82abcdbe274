package com.pellatec.device.config;

/**
 * Both halves start empty rather than null.
 */
public class StringPair {
	public String first = "";
	public String second = "";

}
