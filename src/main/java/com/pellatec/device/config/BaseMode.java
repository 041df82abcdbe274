/*
 * Lists the two base start modes; each constant's value counts up from 0 in declaration order, so
 * it equals the ordinal.
 */
package com.pellatec.device.config;

public enum BaseMode {
    Single,         // 单点模式
    Repeat ;        // 重复模式

    private final int value = OrdinalCounter.next++;
    private static class OrdinalCounter {
        private static int next = 0;
    }
}
