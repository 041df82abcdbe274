package com.pellatec.tools.radio;

/**
 * Open/close notifications of a {@link SerialPortHelper}.
 */
public interface SerialStateListener {

    void onClosed();

    void onOpenResult(boolean state);
}
