package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class SatelliteInfoOemInfo {
    public String serialNumber = "";
    public String functionality = "";

    public SatelliteInfoOemInfo() {
    }

    public SatelliteInfoOemInfo(SatelliteInfoOemInfo another) {
        this.serialNumber = another.serialNumber;
        this.functionality = another.functionality;
    }
}
