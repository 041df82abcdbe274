package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionGprsServer {
    public String ip = "";
    public String port = "";

    public ConnectionGprsServer() {
    }

    public ConnectionGprsServer(ConnectionGprsServer another) {
        this.ip = another.ip;
        this.port = another.port;
    }
}
