/*
 * Wraps one name string, starting empty; ConnectionConfig copies it field by field.
 */
package com.pellatec.device.config;

public class NameHolder {
	public String name = "";

}
