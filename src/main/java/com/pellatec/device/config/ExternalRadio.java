package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ExternalRadio {
    public int baudRate = 0;

    public ExternalRadio() {
    }

    public ExternalRadio(ExternalRadio another) {
        this.baudRate = another.baudRate;
    }
}
