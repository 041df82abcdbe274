package com.pellatec.device.command;

import com.pellatec.device.config.Settings;
import com.pellatec.device.config.RecordSettings;
import com.pellatec.device.config.RoverConfig;
import com.pellatec.device.config.WorkMode;

/**
 * Settings of a South receiver as its status sentences report them (read by SentenceParser).
 */
public class ReceiverConfig {
    public static Settings dataLink = new Settings();
    public static RecordSettings recordSettings = new RecordSettings();
    public static RoverConfig roverSettings = new RoverConfig();
    public static WorkMode workMode = WorkMode.Rover;
}
