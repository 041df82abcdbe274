package com.pellatec.device.config;

/**
 * The receiver work modes under the name the survey screen uses; they are the WorkMode constants.
 */
public final class ReceiverWorkMode {
    public static final WorkMode Static = WorkMode.Static;
    public static final WorkMode Base = WorkMode.Base;
    public static final WorkMode Rover = WorkMode.Rover;

    private ReceiverWorkMode() {
    }
}
