/*
 * Holds whether the receiver records automatically, off by default; the copy constructor copies
 * that one flag.
 */
package com.pellatec.device.config;

/**
 * Recording settings of the receiver.
 */
public class RecordSettings {
    public boolean autoRecord = false;

    public RecordSettings() {
    }

    public RecordSettings(RecordSettings another) {
        this.autoRecord = another.autoRecord;
    }
}
