package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppRtkConfig {
    public String qualityLevel = "";

    public AppRtkConfig() {
    }

    public AppRtkConfig(AppRtkConfig another) {
        this.qualityLevel = another.qualityLevel;
    }
}
