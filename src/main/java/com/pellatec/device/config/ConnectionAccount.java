package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionAccount {
    public String userName = "";
    public String password = "";
    public String number = "";

    public ConnectionAccount() {
    }

    public ConnectionAccount(ConnectionAccount another) {
        this.userName = another.userName;
        this.password = another.password;
        this.number = another.number;
    }
}
