/*
 * Holds the identification strings of the receiver's GNSS board: serial, model, hardware, BIOS and
 * firmware versions, manufacture date and functionality, each empty until set.
 */
package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class SatelliteInfoGpsInfo {
    public String serial = "";
    public String model = "";
    public String hardwareVer = "";
    public String biosVer = "";
    public String firmwareVer = "";
    public String manufactureDate = "";
    public String functionality = "";

    public SatelliteInfoGpsInfo() {
    }

    /**
     * Copies all seven strings; a null another throws NullPointerException.
     */
    public SatelliteInfoGpsInfo(SatelliteInfoGpsInfo another) {
        this.serial = another.serial;
        this.model = another.model;
        this.hardwareVer = another.hardwareVer;
        this.biosVer = another.biosVer;
        this.firmwareVer = another.firmwareVer;
        this.manufactureDate = another.manufactureDate;
        this.functionality = another.functionality;
    }
}
