package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionServerUser {
    public String name = "";

    public ConnectionServerUser() {
    }

    public ConnectionServerUser(ConnectionServerUser another) {
        this.name = another.name;
    }
}
