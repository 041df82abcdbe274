/*
 * Holds the antenna description the receiver reports: type and manufacturer strings plus geometry
 * and phase offset numbers, all empty or zero until set.
 */
package com.pellatec.device.config;

/**
 * The receiver antenna as reported: type, geometry and phase offsets.
 */
public class SatelliteInfoAntenna {
    public String type = "";
    public double r = 0;
    public double h = 0;
    public double hl1 = 0;
    public double hl2 = 0;
    public String manufacturer = "";
    public double l1Offset = 0;
    public double l2Offset = 0;
    public double height = 0;
    public double radius = 0;

    public SatelliteInfoAntenna() {
    }

    /**
     * Copies all ten fields one by one, so changing a number on the copy leaves the source as it
     * was; a null another throws NullPointerException.
     */
    public SatelliteInfoAntenna(SatelliteInfoAntenna another) {
        this.type = another.type;
        this.r = another.r;
        this.h = another.h;
        this.hl1 = another.hl1;
        this.hl2 = another.hl2;
        this.manufacturer = another.manufacturer;
        this.l1Offset = another.l1Offset;
        this.l2Offset = another.l2Offset;
        this.height = another.height;
        this.radius = another.radius;
    }
}
