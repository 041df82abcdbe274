package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class WifiSettingsHost {
    public String ip = "";
    public int port = 0;

    public WifiSettingsHost() {
    }

    public WifiSettingsHost(WifiSettingsHost another) {
        this.ip = another.ip;
        this.port = another.port;
    }
}
