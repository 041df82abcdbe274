package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class NetworkApn {
    public String apnName = "";
    public String apnUser = "";
    public String apnPassword = "";

    public NetworkApn() {
    }

    public NetworkApn(NetworkApn another) {
        this.apnName = another.apnName;
        this.apnUser = another.apnUser;
        this.apnPassword = another.apnPassword;
    }
}
