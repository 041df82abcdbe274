package com.pellatec.surpad.config;

/**
 * DeviceTypeProvider is GpsConfig under another name (getInstance().getDeviceType()).
 */
public class DeviceTypeProvider extends GpsConfig {
}
