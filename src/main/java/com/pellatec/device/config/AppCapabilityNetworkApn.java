package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppCapabilityNetworkApn {
    public boolean autoSupported = false;

    public AppCapabilityNetworkApn() {
    }

    public AppCapabilityNetworkApn(AppCapabilityNetworkApn another) {
        this.autoSupported = another.autoSupported;
    }
}
