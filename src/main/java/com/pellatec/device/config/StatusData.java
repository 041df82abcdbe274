/*
 * Holds a status record with an id, a position, a name, flags, speed, heading, a message and a
 * code, all starting at zero, empty or false.
 */
package com.pellatec.device.config;

public  class StatusData {
	public int id = 0;
	public double latitude = 0;
	public double longitude = 0;
	public String name = "";
	public boolean valid = false;

	public boolean ready = false;
	public int status = 0;
	public double speed = 0;
	public double heading = 0;
	public String message = "";
	public int code = 0;

}
