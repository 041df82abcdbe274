package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppReceiverInfoNetwork {
    public WifiSettings wifi = new WifiSettings();

    public AppReceiverInfoNetwork() {
    }

    public AppReceiverInfoNetwork(AppReceiverInfoNetwork another) {
        this.wifi = new WifiSettings(another.wifi);
    }
}
