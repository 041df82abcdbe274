package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class NetworkAccount {
    public String password = "";

    public NetworkAccount() {
    }

    public NetworkAccount(NetworkAccount another) {
        this.password = another.password;
    }
}
