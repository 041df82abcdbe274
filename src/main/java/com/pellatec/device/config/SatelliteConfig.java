/*
 * Holds one on/off flag per satellite system, all off by default; the copy constructor copies
 * every flag, so the copy can then be changed on its own.
 */
package com.pellatec.device.config;

/**
 * Satellite systems the receiver tracks.
 */
public class SatelliteConfig {
    public boolean gps = false;
    public boolean glonass = false;
    public boolean sbas = false;
    public boolean beidou = false;
    public boolean galileo = false;

    public SatelliteConfig() {
    }

    public SatelliteConfig(SatelliteConfig another) {
        this.gps = another.gps;
        this.glonass = another.glonass;
        this.sbas = another.sbas;
        this.beidou = another.beidou;
        this.galileo = another.galileo;
    }
}
