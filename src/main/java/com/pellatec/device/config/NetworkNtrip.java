/*
 * Holds one caster connection setting (host, mount point and login account); the copy constructor
 * gives each copy its own host and account objects.
 */
package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class NetworkNtrip {
    public NetworkNtripHost host = new NetworkNtripHost();
    public String mountPoint = "";
    public NetworkNtripAccount account = new NetworkNtripAccount();

    public NetworkNtrip() {
    }

    /**
     * A null another, or a null host or account inside it, throws NullPointerException.
     */
    public NetworkNtrip(NetworkNtrip another) {
        this.host = new NetworkNtripHost(another.host);
        this.mountPoint = another.mountPoint;
        this.account = new NetworkNtripAccount(another.account);
    }
}
