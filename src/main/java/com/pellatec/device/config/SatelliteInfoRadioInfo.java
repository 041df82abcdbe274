/*
 * Holds the identification strings of the radio: serial, model, hardware, BIOS and firmware
 * versions and manufacture date, each empty until set.
 */
package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class SatelliteInfoRadioInfo {
    public String serial = "";
    public String model = "";
    public String hardwareVer = "";
    public String biosVer = "";
    public String firmwareVer = "";
    public String manufactureDate = "";

    public SatelliteInfoRadioInfo() {
    }

    /**
     * Copies all six strings; a null another throws NullPointerException.
     */
    public SatelliteInfoRadioInfo(SatelliteInfoRadioInfo another) {
        this.serial = another.serial;
        this.model = another.model;
        this.hardwareVer = another.hardwareVer;
        this.biosVer = another.biosVer;
        this.firmwareVer = another.firmwareVer;
        this.manufactureDate = another.manufactureDate;
    }
}
