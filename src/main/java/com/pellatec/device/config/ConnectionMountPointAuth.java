package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionMountPointAuth {
    public String user = "";
    public String pass = "";

    public ConnectionMountPointAuth() {
    }

    public ConnectionMountPointAuth(ConnectionMountPointAuth another) {
        this.user = another.user;
        this.pass = another.pass;
    }
}
