/*
 * Holds one UHF radio setting: channel, power mode, name, protocol, spacing and a frequency table
 * that starts as 16 zeros.
 */
package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class Uhf {
    public int channelNumber = 0;
    public ReceiverModel powerMode = ReceiverModel.Low;
    public String name = "";
    public int protocol = 0;
    public double spacing = 0;
    public double[] frequencies = new double[16];

    public Uhf() {
    }

    public Uhf(Uhf another) {
        this.channelNumber = another.channelNumber;
        this.powerMode = another.powerMode;
        this.name = another.name;
        this.protocol = another.protocol;
        this.spacing = another.spacing;
        // clone() gives the copy its own array, so changing a frequency in one object leaves the
        // other unchanged; the clone keeps the source's array length.
        this.frequencies = another.frequencies.clone();
    }
}
