package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class SerialPort {
    public int baudRate = 0;

    public SerialPort() {
    }

    public SerialPort(SerialPort another) {
        this.baudRate = another.baudRate;
    }
}
