package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppCapability {
    public AppCapabilityNetwork network = new AppCapabilityNetwork();

    public AppCapability() {
    }

    public AppCapability(AppCapability another) {
        this.network = new AppCapabilityNetwork(another.network);
    }
}
