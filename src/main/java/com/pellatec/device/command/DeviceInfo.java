package com.pellatec.device.command;

import com.pellatec.device.config.LevelMode;

/**
 * South receiver identity and base position as its status sentences report them (read by
 * SentenceParser).
 */
public class DeviceInfo {
    public static LevelMode levelMode = LevelMode.None;
    public static String deviceName = "";
    public static String deviceId = "";
    public static String satelliteCount = "";
    public static String systemDate = "";
    public static BasePosition basePosition = new BasePosition();

    public static class BasePosition {
        public double latitude = 0;
        public double longitude = 0;
        public double height = 0;
        public double extraValue = 0;
    }
}
