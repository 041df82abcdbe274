/*
 * Link settings for an extend source with serial port and Bluetooth groups; copying rebuilds both
 * through their copy constructors, which copy only port, baud and name values, so the copy is
 * independent.
 */
package com.pellatec.device.config;

/**
 * Receiver settings group, as the screens and parsers address it.
 */
public class ExtendSourceCommunicate {
    public ConnectionType type = ConnectionType.Bluetooth;
    public ExtendSourceCommunicateSerialPort serialPort = new ExtendSourceCommunicateSerialPort();
    public ExtendSourceCommunicateBluetooth bluetooth = new ExtendSourceCommunicateBluetooth();

    public ExtendSourceCommunicate() {
    }

    public ExtendSourceCommunicate(ExtendSourceCommunicate another) {
        this.type = another.type;
        this.serialPort = new ExtendSourceCommunicateSerialPort(another.serialPort);
        this.bluetooth = new ExtendSourceCommunicateBluetooth(another.bluetooth);
    }
}
