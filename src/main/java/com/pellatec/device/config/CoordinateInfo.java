package com.pellatec.device.config;

public class CoordinateInfo {
    public String name;
    public double latitude;
    public double longitude;
    public double height;
    public double sigma;
    
    /**
     * Every field is assigned, so name is empty rather than null on a fresh instance.
     */
    public CoordinateInfo() {
        name = "";
        latitude = 0.0;
        longitude = 0;
        height = 0;
        sigma = 0;
    }    
}
