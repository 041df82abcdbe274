package com.pellatec.surpad.config;

/**
 * Plain holder of a base-station (or mark-point) correction. The callers read the same values under
 * several field names, so every name they use is declared here; BaseChangeConfig stores dLatitude,
 * dLongitude, dAltitude, dx, dy and dh.
 */
public class CorrectionParameters {

    public double dLatitude = 0.0;
    public double dLongitude = 0.0;
    public double dAltitude = 0.0;

    public double dx = 0.0;
    public double dy = 0.0;
    public double dh = 0.0;
    public double dz = 0.0;

    public double x = 0.0;
    public double y = 0.0;
    public double z = 0.0;

    public double dLat = 0.0;
    public double dLon = 0.0;
    public double dAlt = 0.0;

    public double latitude = 0.0;
    public double longitude = 0.0;
    public double altitude = 0.0;

    public double correctX = 0.0;
    public double correctY = 0.0;
    public double correctH = 0.0;

    public double offsetX = 0.0;
    public double offsetY = 0.0;
    public double offsetH = 0.0;

    public double residualX = 0.0;
    public double residualY = 0.0;
    public double residualH = 0.0;
}
