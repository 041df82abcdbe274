/*
 * Network settings with connection mode, APN, NTRIP, GSM, GGA upload interval, auto-connect flag
 * and relay; the copy constructor copies the flat values and rebuilds each nested group through
 * its copy constructor.
 */
package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class Network {
    /**
     * Starts as NTRIP, while the other fields start empty, false or 0.
     */
    public NetworkType connectionMode = NetworkType.Ntrip;
    public NetworkApn apn = new NetworkApn();
    public NetworkNtrip ntrip = new NetworkNtrip();
    public NetworkGsm gsm = new NetworkGsm();
    public int uploadGgaInterval = 0;
    public boolean autoConnect = false;
    public String networkRelay = "";

    public Network() {
    }

    public Network(Network another) {
        this.connectionMode = another.connectionMode;
        this.apn = new NetworkApn(another.apn);
        this.ntrip = new NetworkNtrip(another.ntrip);
        this.gsm = new NetworkGsm(another.gsm);
        this.uploadGgaInterval = another.uploadGgaInterval;
        this.autoConnect = another.autoConnect;
        this.networkRelay = another.networkRelay;
    }
}
