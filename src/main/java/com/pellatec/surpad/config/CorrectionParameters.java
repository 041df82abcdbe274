package com.pellatec.surpad.config;

/**
 * Plain holder of a base-station (or mark-point) correction, under the names BaseChangeConfig
 * stores and saves: the geodetic offsets dLatitude, dLongitude and dAltitude, and the plane
 * offsets dx (north), dy (east) and dh (height).
 */
public class CorrectionParameters {

    public double dLatitude = 0.0;
    public double dLongitude = 0.0;
    public double dAltitude = 0.0;

    public double dx = 0.0;
    public double dy = 0.0;
    public double dh = 0.0;
}
