package com.pellatec.surpad.config;

/**
 * BubbleConfig is SystemConfig under another name: the level-bubble mode is the option stored as
 * CoordinateSystemParEncrypt (0 off, 1 electronic bubble, 2 tilt sensor).
 */
public class BubbleConfig extends SystemConfig {
}
