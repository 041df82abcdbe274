package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionGsm {
    public String number = "";
    public String baseNumber = "";

    public ConnectionGsm() {
    }

    public ConnectionGsm(ConnectionGsm another) {
        this.number = another.number;
        this.baseNumber = another.baseNumber;
    }
}
