package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class AppChannelInfo {
    public int channel = 0;

    public AppChannelInfo() {
    }

    public AppChannelInfo(AppChannelInfo another) {
        this.channel = another.channel;
    }
}
