package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppDiffConfig {
    public ExtendType extendType = ExtendType.None;

    public AppDiffConfig() {
    }

    public AppDiffConfig(AppDiffConfig another) {
        this.extendType = another.extendType;
    }
}
