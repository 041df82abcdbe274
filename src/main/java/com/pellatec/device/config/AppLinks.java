package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppLinks {
    public ConnectionConfig baseConnection = new ConnectionConfig();

    public AppLinks() {
    }

    public AppLinks(AppLinks another) {
        this.baseConnection = new ConnectionConfig(another.baseConnection);
    }
}
