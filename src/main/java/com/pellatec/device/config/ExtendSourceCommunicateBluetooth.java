package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ExtendSourceCommunicateBluetooth {
    public String name = "";
    public int port = 0;

    public ExtendSourceCommunicateBluetooth() {
    }

    public ExtendSourceCommunicateBluetooth(ExtendSourceCommunicateBluetooth another) {
        this.name = another.name;
        this.port = another.port;
    }
}
