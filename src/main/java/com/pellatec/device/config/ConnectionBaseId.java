package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionBaseId {
    public String value = "";

    public ConnectionBaseId() {
    }

    public ConnectionBaseId(ConnectionBaseId another) {
        this.value = another.value;
    }
}
