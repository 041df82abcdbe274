package com.pellatec.tools.radio;

/**
 * Bytes read from a {@link SerialPortHelper}; only the first size bytes of data are valid.
 */
public interface SerialDataListener {

    void onDataReceived(int size, byte[] data);
}
