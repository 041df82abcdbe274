/*
 * Wi-Fi connection settings held as strings plus one status flag; the copy constructor copies all
 * nine fields and leaves no shared mutable state.
 */
package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionWifi {
    public String mode = "";
    public String ssid = "";
    public String password = "";
    /**
     * ssidList and list, and password and pass, are independent fields, and nothing here keeps
     * either pair in step.
     */
    public String ssidList = "";
    public String pass = "";
    public String clientIp = "";
    public boolean status = false;
    public String availableMode = "";
    public String list = "";

    public ConnectionWifi() {
    }

    public ConnectionWifi(ConnectionWifi another) {
        this.mode = another.mode;
        this.ssid = another.ssid;
        this.password = another.password;
        this.ssidList = another.ssidList;
        this.pass = another.pass;
        this.clientIp = another.clientIp;
        this.status = another.status;
        this.availableMode = another.availableMode;
        this.list = another.list;
    }
}
