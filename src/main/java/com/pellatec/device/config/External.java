package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class External {
    public int port = 0;
    public int baud = 0;

    public External() {
    }

    public External(External another) {
        this.port = another.port;
        this.baud = another.baud;
    }
}
