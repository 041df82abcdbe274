package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppCapabilityNetwork {
    public AppCapabilityNetworkApn apn = new AppCapabilityNetworkApn();

    public AppCapabilityNetwork() {
    }

    public AppCapabilityNetwork(AppCapabilityNetwork another) {
        this.apn = new AppCapabilityNetworkApn(another.apn);
    }
}
