package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ExtendSourceCommunicateSerialPort {
    public int port = 0;
    public int baud = 0;

    public ExtendSourceCommunicateSerialPort() {
    }

    public ExtendSourceCommunicateSerialPort(ExtendSourceCommunicateSerialPort another) {
        this.port = another.port;
        this.baud = another.baud;
    }
}
