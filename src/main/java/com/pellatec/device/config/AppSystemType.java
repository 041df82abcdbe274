package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppSystemType {
    public int checkedIcon = 0;

    public AppSystemType() {
    }

    public AppSystemType(AppSystemType another) {
        this.checkedIcon = another.checkedIcon;
    }
}
