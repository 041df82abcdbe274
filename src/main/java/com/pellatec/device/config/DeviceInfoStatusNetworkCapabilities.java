package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class DeviceInfoStatusNetworkCapabilities {
    public boolean apnAuto = false;

    public DeviceInfoStatusNetworkCapabilities() {
    }

    public DeviceInfoStatusNetworkCapabilities(DeviceInfoStatusNetworkCapabilities another) {
        this.apnAuto = another.apnAuto;
    }
}
