package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionServerCredentials {
    public String user = "";
    public String password = "";
    public String subGroup = "";

    public ConnectionServerCredentials() {
    }

    public ConnectionServerCredentials(ConnectionServerCredentials another) {
        this.user = another.user;
        this.password = another.password;
        this.subGroup = another.subGroup;
    }
}
