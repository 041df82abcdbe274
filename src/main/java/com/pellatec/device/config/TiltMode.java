/*
 * Lists the antenna measuring modes with values 0 to 3 in declaration order, and converts a number
 * back to its mode.
 */
package com.pellatec.device.config;

public enum TiltMode {
    Pole,           // 对中杆
    Upright,        // 垂直
    Slanting,       // 倾斜
    AltimetryTablet;  // 平板测高仪

    private final int value = OrdinalCounter.next++;

    private static class OrdinalCounter {
        private static int next = 0;
    }

    public int getValue() {
        return value;
    }

    public static TiltMode fromValue(int value) {
        Class<TiltMode> enumType = TiltMode.class;
        final TiltMode[] enumConstants = enumType.getEnumConstants();
        // Values equal ordinals, so any number from 0 to 3 is found by index; for example, 2 gives
        // Slanting. Any other number passes the loop without a match and throws
        // IllegalArgumentException.
        if (value < enumConstants.length && value >= 0) {
            TiltMode e = enumConstants[value];
            if (e.value == value) return e; // Optimistic, correct first guess
        }
        for (TiltMode e : enumConstants) {
            if (e.value == value) return e; // We guessed wrong...
        }
        throw new IllegalArgumentException("No enum " + enumType + " with value " + value);
    }
}
