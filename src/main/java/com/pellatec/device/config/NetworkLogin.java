package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class NetworkLogin {
    public String user = "";
    public String password = "";
    public String subGroup = "";

    public NetworkLogin() {
    }

    public NetworkLogin(NetworkLogin another) {
        this.user = another.user;
        this.password = another.password;
        this.subGroup = another.subGroup;
    }
}
