package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class NetworkAddress {
    public String ip = "";
    public int port = 0;

    public NetworkAddress() {
    }

    public NetworkAddress(NetworkAddress another) {
        this.ip = another.ip;
        this.port = another.port;
    }
}
