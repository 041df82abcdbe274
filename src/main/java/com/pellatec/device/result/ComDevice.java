package com.pellatec.device.result;

/** Receiver on a serial port; address "tty|baud". */
public class ComDevice extends TransportDevice {
    public ComDevice() {
        super(new SerialTransport());
    }
}
