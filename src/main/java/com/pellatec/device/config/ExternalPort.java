package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ExternalPort {
    public int baud = 0;
    public int baudRate = 0;

    public ExternalPort() {
    }

    public ExternalPort(ExternalPort another) {
        this.baud = another.baud;
        this.baudRate = another.baudRate;
    }
}
