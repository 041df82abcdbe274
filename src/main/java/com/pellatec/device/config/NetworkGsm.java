package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class NetworkGsm {
    public String baseNumber = "";

    public NetworkGsm() {
    }

    public NetworkGsm(NetworkGsm another) {
        this.baseNumber = another.baseNumber;
    }
}
