package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ExtendSourceNtripTcp {
    public String ip = "";
    public int port = 0;

    public ExtendSourceNtripTcp() {
    }

    public ExtendSourceNtripTcp(ExtendSourceNtripTcp another) {
        this.ip = another.ip;
        this.port = another.port;
    }
}
