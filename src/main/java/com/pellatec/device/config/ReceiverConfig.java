/*
 * Holds receiver identity, rate and an elevation mask that defaults to 5; the copy constructor
 * carries over enabled, model, rate, firmware and elevationMask.
 */
package com.pellatec.device.config;

public class ReceiverConfig {
    public boolean enabled = false;
    public String model = "";
    public int rate = 0;
    public String serialNumber = "";
    public String firmware = "";
    public int elevationMask = 5;

    public ReceiverConfig() {}

    public ReceiverConfig(ReceiverConfig another) {
        this.enabled = another.enabled;
        this.model = another.model;
        this.rate = another.rate;
        this.firmware = another.firmware;
        this.elevationMask = another.elevationMask;
    }
}
