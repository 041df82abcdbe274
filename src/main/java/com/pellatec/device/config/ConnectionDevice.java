package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionDevice {
    public String name = "";

    public ConnectionDevice() {
    }

    public ConnectionDevice(ConnectionDevice another) {
        this.name = another.name;
    }
}
