package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionServerAddress {
    public String host = "";
    public int port = 0;
    public String ip = "";

    public ConnectionServerAddress() {
    }

    public ConnectionServerAddress(ConnectionServerAddress another) {
        this.host = another.host;
        this.port = another.port;
        this.ip = another.ip;
    }
}
