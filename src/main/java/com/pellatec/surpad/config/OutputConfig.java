package com.pellatec.surpad.config;

/**
 * Whether each stored point is also written to a text file on the receiver (GPS output mode);
 * off unless set.
 */
public class OutputConfig {

    private static OutputConfig instance = null;

    private boolean enabled = false;

    public static OutputConfig getInstance() {
        if (instance == null) {
            instance = new OutputConfig();
        }
        return instance;
    }

    public OutputConfig getGpsOutputMode() {
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
