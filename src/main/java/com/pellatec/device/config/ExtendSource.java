/*
 * Extend source settings: a DataLink type, None by default, plus communicate, ntrip and udp
 * groups, which the copy constructor rebuilds through their own copy constructors so nested edits
 * stay separate.
 */
package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ExtendSource {
    public DataLink type = DataLink.None;
    public ExtendSourceCommunicate communicate = new ExtendSourceCommunicate();
    public ExtendSourceNtrip ntrip = new ExtendSourceNtrip();
    public ExtendSourceUdp udp = new ExtendSourceUdp();

    public ExtendSource() {
    }

    public ExtendSource(ExtendSource another) {
        this.type = another.type;
        this.communicate = new ExtendSourceCommunicate(another.communicate);
        this.ntrip = new ExtendSourceNtrip(another.ntrip);
        this.udp = new ExtendSourceUdp(another.udp);
    }
}
