package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ConnectionGprsSim {
    public String number = "";
    public int pin = 0;

    public ConnectionGprsSim() {
    }

    public ConnectionGprsSim(ConnectionGprsSim another) {
        this.number = another.number;
        this.pin = another.pin;
    }
}
