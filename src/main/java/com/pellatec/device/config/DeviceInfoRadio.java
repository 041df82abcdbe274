package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class DeviceInfoRadio {
    public String model = "";

    public DeviceInfoRadio() {
    }

    public DeviceInfoRadio(DeviceInfoRadio another) {
        this.model = another.model;
    }
}
