package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class NetworkCredentials {
    public String user = "";
    public String password = "";

    public NetworkCredentials() {
    }

    public NetworkCredentials(NetworkCredentials another) {
        this.user = another.user;
        this.password = another.password;
    }
}
