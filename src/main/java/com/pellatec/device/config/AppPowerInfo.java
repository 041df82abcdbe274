package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppPowerInfo {
    public int level = 0;

    public AppPowerInfo() {
    }

    public AppPowerInfo(AppPowerInfo another) {
        this.level = another.level;
    }
}
