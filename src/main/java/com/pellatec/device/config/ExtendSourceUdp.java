package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ExtendSourceUdp {
    public String ip = "";
    public int remotePort = 0;
    public int localPort = 0;

    public ExtendSourceUdp() {
    }

    public ExtendSourceUdp(ExtendSourceUdp another) {
        this.ip = another.ip;
        this.remotePort = another.remotePort;
        this.localPort = another.localPort;
    }
}
