/*
 * Holds a name, latitude, longitude, height and sigma plus a type, two heights and a radius;
 * HeightMeasure and HeightOffset read its latitude, longitude and height in their height formulas.
 */
package com.pellatec.device.config;

public class CoordinateInfo {
	public String type = "";
	public double heightL1 = 0;
	public double heightL2 = 0;
	public double radius = 0;

    public String name;
    public double latitude;
    public double longitude;
    public double height;
    public double sigma;
    
    public CoordinateInfo() {
        name = "";
        latitude = 0.0;
        longitude = 0;
        height = 0;
        sigma = 0;
    }    
}
