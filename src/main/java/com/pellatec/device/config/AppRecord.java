/*
 * Record settings group with status, cut angle, interval, point name and PDOP threshold; the copy
 * constructor gives the copy its own HeightOffset.
 */
package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppRecord {
    public String status = "";
    public HeightOffset antMeasure = new HeightOffset();
    public int statusCode = 0;
    public boolean auto = false;
    public int cutAngle = 0;
    public int interval = 0;
    public String pointName = "";
    public double pdopThreshold = 0;

    public AppRecord() {
    }

    public AppRecord(AppRecord another) {
        this.status = another.status;
        // A fresh HeightOffset keeps the copy's antMeasure apart from the source's, and only its
        // type and height are carried over.
        this.antMeasure = new HeightOffset();
        this.antMeasure.setType(another.antMeasure.getType());
        this.antMeasure.setHeight(another.antMeasure.getHeight());
        this.statusCode = another.statusCode;
        this.auto = another.auto;
        this.cutAngle = another.cutAngle;
        this.interval = another.interval;
        this.pointName = another.pointName;
        this.pdopThreshold = another.pdopThreshold;
    }
}
