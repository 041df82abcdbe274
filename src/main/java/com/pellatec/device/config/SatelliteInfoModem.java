package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class SatelliteInfoModem {
    public String vendor = "";

    public SatelliteInfoModem() {
    }

    public SatelliteInfoModem(SatelliteInfoModem another) {
        this.vendor = another.vendor;
    }
}
