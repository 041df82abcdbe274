package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class NetworkNtripAccount {
    public String user = "";
    public String password = "";

    public NetworkNtripAccount() {
    }

    public NetworkNtripAccount(NetworkNtripAccount another) {
        this.user = another.user;
        this.password = another.password;
    }
}
