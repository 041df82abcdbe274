package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppExtendSettings {
    public ExtendType sourceType = ExtendType.None;

    public AppExtendSettings() {
    }

    public AppExtendSettings(AppExtendSettings another) {
        this.sourceType = another.sourceType;
    }
}
