package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionServerAccount {
    public String password = "";
    public String userName = "";

    public ConnectionServerAccount() {
    }

    public ConnectionServerAccount(ConnectionServerAccount another) {
        this.password = another.password;
        this.userName = another.userName;
    }
}
