package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class SatelliteInfoBoard {
    public String model = "";

    public SatelliteInfoBoard() {
    }

    public SatelliteInfoBoard(SatelliteInfoBoard another) {
        this.model = another.model;
    }
}
