package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class DeviceInfoStatusNetwork {
    public DeviceInfoStatusNetworkCapabilities capabilities = new DeviceInfoStatusNetworkCapabilities();

    public DeviceInfoStatusNetwork() {
    }

    public DeviceInfoStatusNetwork(DeviceInfoStatusNetwork another) {
        this.capabilities = new DeviceInfoStatusNetworkCapabilities(another.capabilities);
    }
}
