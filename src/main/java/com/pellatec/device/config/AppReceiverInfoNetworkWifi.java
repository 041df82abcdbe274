package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppReceiverInfoNetworkWifi {

    public AppReceiverInfoNetworkWifi() {
    }

    public AppReceiverInfoNetworkWifi(AppReceiverInfoNetworkWifi another) {
    }
}
