/*
 * Holds the receiver's Wi-Fi settings together with a host, mount point and account shaped like
 * those of NetworkNtrip.
 */
package com.pellatec.device.config;

/**
 * The receiver's Wi-Fi settings.
 */
public class WifiSettings {
    public String ssidList = "";
    public String ssid = "";
    public String password = "";
    public String mode = "";
    public String modes = "";
    public String wifiMode = "";
    public WifiSettingsHost host = new WifiSettingsHost();
    public String mountPoint = "";
    public WifiSettingsAccount account = new WifiSettingsAccount();

    public WifiSettings() {
    }

    /**
     * Strings are copied by reference and host and account as new objects, so editing the copy's
     * host or account leaves the source as it was.
     */
    public WifiSettings(WifiSettings another) {
        this.ssidList = another.ssidList;
        this.ssid = another.ssid;
        this.password = another.password;
        this.mode = another.mode;
        this.modes = another.modes;
        this.wifiMode = another.wifiMode;
        this.host = new WifiSettingsHost(another.host);
        this.mountPoint = another.mountPoint;
        this.account = new WifiSettingsAccount(another.account);
    }
}
