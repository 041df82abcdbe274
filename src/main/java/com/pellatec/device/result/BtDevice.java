package com.pellatec.device.result;

/** Receiver over classic Bluetooth; address "name|mac". */
public class BtDevice extends TransportDevice {
    public BtDevice() {
        super(new BluetoothClassicTransport());
    }
}
