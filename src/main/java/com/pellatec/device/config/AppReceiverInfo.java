package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppReceiverInfo {
    public AppReceiverInfoNetwork network = new AppReceiverInfoNetwork();

    public AppReceiverInfo() {
    }

    public AppReceiverInfo(AppReceiverInfo another) {
        this.network = new AppReceiverInfoNetwork(another.network);
    }
}
