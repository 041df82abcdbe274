/*
 * Lists receiver kinds, each with an int code: SATEL is 0 and each later constant takes the next
 * number, so UNKNOWN is 13.
 */
package com.pellatec.device.command;

public enum ReceiverType {
    SATEL(0),
    PCC_4FSK,
    PCC_GMSK,
    TRIMTALK_450ST,
    SOUTH,
    TRIMTALK_450SP,
    HITARGET_9600,
    HITARGET_19200,
    TRIMTALK_II,
    TRIMTALK_III,
    SOUTH_19200,
    PC5,
    TRIMTALK_1,
    UNKNOWN;

    private final int value;
    private ReceiverType(int value) {
        this.value = value;
        // Resets the counter so the no-argument constants after this one continue from value + 1.
        ValueCounter.nextValue = value + 1;
    }

    private ReceiverType() {
        this.value = ValueCounter.nextValue++;
    }

    public int getValue() {
        return value;
    }

    /**
     * The counter lives outside the enum because enum constructors may not read the enum's own
     * non-constant static fields.
     */
    private static class ValueCounter {
        private static int nextValue = 0;
    }
}
