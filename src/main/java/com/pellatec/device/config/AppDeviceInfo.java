package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppDeviceInfo {
    public String serialNumber = "";
    public int elevMask = 0;

    public AppDeviceInfo() {
    }

    public AppDeviceInfo(AppDeviceInfo another) {
        this.serialNumber = another.serialNumber;
        this.elevMask = another.elevMask;
    }
}
