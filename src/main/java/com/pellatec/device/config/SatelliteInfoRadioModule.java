package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class SatelliteInfoRadioModule {
    public String model = "";

    public SatelliteInfoRadioModule() {
    }

    public SatelliteInfoRadioModule(SatelliteInfoRadioModule another) {
        this.model = another.model;
    }
}
