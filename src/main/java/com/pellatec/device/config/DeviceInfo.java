/*
 * Unrelated to the static command DeviceInfo; the copy constructor builds new status and radio
 * parts, so the copy shares neither.
 */
package com.pellatec.device.config;

/**
 * Receiver parts as reported.
 */
public class DeviceInfo {
    public DeviceInfoStatus status = new DeviceInfoStatus();
    public DeviceInfoRadio radio = new DeviceInfoRadio();

    public DeviceInfo() {
    }

    public DeviceInfo(DeviceInfo another) {
        this.status = new DeviceInfoStatus(another.status);
        this.radio = new DeviceInfoRadio(another.radio);
    }
}
