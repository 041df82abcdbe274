package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class NetworkNtripHost {
    public String ip = "";
    public int port = 0;

    public NetworkNtripHost() {
    }

    public NetworkNtripHost(NetworkNtripHost another) {
        this.ip = another.ip;
        this.port = another.port;
    }
}
