package com.pellatec.surpad.config;

/**
 * Rangefinder (laser offset) calibration result, kept by LaicaCorrectStore: the antenna height of
 * the calibration, the horizontal distance offset, the tilt-angle offset and the heading (north)
 * offset, angles in degrees.
 */
public class CorrectParams {

    public double antennaHeight = 0.0;

    public double horizontalDiff = 0.0;

    public double tiltAngleDiff = 0.0;

    public double northAngleDiff = 0.0;
}
