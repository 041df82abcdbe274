/*
 * Connection kinds with integer codes: BLUETOOTH is 0, each later constant one more, up to UNKNOWN
 * at 7, and fromCode maps a code back to its constant.
 */
package com.pellatec.device.command;

public enum ConnectionType {
    BLUETOOTH(0),
    WIFI,
    LOCAL,
    NETWORK,
    DEMO,
    COM,
    LAICA,
    UNKNOWN;

    private ConnectionType() {
        this.code = ConnectionCounter.counter++;
    }

    private ConnectionType(int code) {
        this.code = code;
        ConnectionCounter.counter = code + 1;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Tries the constant at position code first, then scans all codes; any unmatched code, such as
     * -1 or 8, gives UNKNOWN.
     */
    public static ConnectionType fromCode(int code) {
        ConnectionType[] enums = ConnectionType.class.getEnumConstants();
        if (code < enums.length && code >= 0 && enums[code].getCode() == code) {
            return enums[code];
        } else {
            ConnectionType[] values = enums;
            int length = enums.length;

            for(int index = 0; index < length; ++index) {
                ConnectionType c = values[index];
                if (c.getCode() == code) {
                    return c;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * Enum constructors may not read the enum's own static fields, so the running counter lives in
     * this nested class.
     */
    private static class ConnectionCounter {
        private static int counter = 0;
    }

    private final int code;
}
