package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class Channel {
    public String number = "";

    public Channel() {
    }

    public Channel(Channel another) {
        this.number = another.number;
    }
}
