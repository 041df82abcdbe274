package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionMountPointServer {
    public String address = "";
    public int port = 0;

    public ConnectionMountPointServer() {
    }

    public ConnectionMountPointServer(ConnectionMountPointServer another) {
        this.address = another.address;
        this.port = another.port;
    }
}
