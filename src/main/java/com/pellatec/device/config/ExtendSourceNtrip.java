/*
 * NTRIP settings for an extend source made of a TCP address, an account and a mount point; the
 * copy constructor rebuilds tcp and account, so changes to a copy stay out of the source.
 */
package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ExtendSourceNtrip {
    public ExtendSourceNtripTcp tcp = new ExtendSourceNtripTcp();
    public ExtendSourceNtripAccount account = new ExtendSourceNtripAccount();
    public String mountPoint = "";

    public ExtendSourceNtrip() {
    }

    public ExtendSourceNtrip(ExtendSourceNtrip another) {
        this.tcp = new ExtendSourceNtripTcp(another.tcp);
        this.account = new ExtendSourceNtripAccount(another.account);
        this.mountPoint = another.mountPoint;
    }
}
