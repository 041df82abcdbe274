/*
 * Protocols a correction connection can use, each with an integer code that fromCode maps back to
 * a constant.
 */
package com.pellatec.device.net;

public enum CorsConnectMode {

    CORS_CONNECT_MODE_TCP(0),
    CORS_CONNECT_MODE_NTRIP,
    CORS_CONNECT_MODE_ZHD,
    CORS_CONNECT_MODE_HUACE;

    private final int code;

    /**
     * A nested class holds the counter because an enum constructor cannot use the enum's own
     * static fields. TCP sets 0, so NTRIP, ZHD and HUACE get 1, 2 and 3.
     */
    CorsConnectMode() {
        code = OrdinalCounter.nextOrdinal++;
    }

    CorsConnectMode(int code) {
        this.code = code;
        OrdinalCounter.nextOrdinal = code + 1;
    }

    public int getCode() {
        return code;
    }

    public static CorsConnectMode fromCode(int code) {
        CorsConnectMode[] values = CorsConnectMode.class.getEnumConstants();
        // Indexes directly when the code matches its position, otherwise searches. Unknown codes
        // such as 7 or -1 yield NTRIP.
        if (code >= values.length || code < 0 || values[code].getCode() != code) {
            for (CorsConnectMode v : values) {
                if (v.getCode() == code) {
                    return v;
                }
            }
            return CORS_CONNECT_MODE_NTRIP;
        }
        return values[code];
    }

    private static class OrdinalCounter {
        private static int nextOrdinal = 0;
    }


    public int getValue() {
        return getCode();
    }

    public static CorsConnectMode fromValue(int value) {
        return fromCode(value);
    }
}
