package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class WifiSettingsAccount {
    public String user = "";
    public String password = "";

    public WifiSettingsAccount() {
    }

    public WifiSettingsAccount(WifiSettingsAccount another) {
        this.user = another.user;
        this.password = another.password;
    }
}
