package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class SatelliteInfoRadio {
    public String vendor = "";
    public String model = "";
    public String modelName = "";

    public SatelliteInfoRadio() {
    }

    public SatelliteInfoRadio(SatelliteInfoRadio another) {
        this.vendor = another.vendor;
        this.model = another.model;
        this.modelName = another.modelName;
    }
}
