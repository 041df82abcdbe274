package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class DeviceInfoStatus {
    public DeviceInfoStatusNetwork network = new DeviceInfoStatusNetwork();

    public DeviceInfoStatus() {
    }

    public DeviceInfoStatus(DeviceInfoStatus another) {
        this.network = new DeviceInfoStatusNetwork(another.network);
    }
}
