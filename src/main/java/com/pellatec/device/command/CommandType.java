/*
 * Lists the command-set kinds a builder reports from getType; each constant gets a code counting
 * up from 0, from TYPE_COMMAND_GEO at 0 through UNKNOWN at 6.
 */
package com.pellatec.device.command;

public enum CommandType {
    TYPE_COMMAND_GEO(0),
    TYPE_COMMAND_GEO_M5,
    TYPE_COMMAND_SOUTH_SIC,
    TYPE_COMMAND_SOUTH_HEX,
    TYPE_COMMAND_Sokkia,
    TYPE_COMMAND_FOIF,
    UNKNOWN;

    private CommandType() {
        this.code = OrdinalCounter.counter++;
    }

    private CommandType(int code) {
        this.code = code;
        OrdinalCounter.counter = code + 1;
    }

    private static class OrdinalCounter {
        private static int counter = 0;
    }

    private final int code;
}
