package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppMode {
    public String value = "";

    public AppMode() {
    }

    public AppMode(AppMode another) {
        this.value = another.value;
    }
}
