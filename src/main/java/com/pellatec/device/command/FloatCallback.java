/*
 * Receives each float that DeviceLink's data listener decodes from a frame.
 */
package com.pellatec.device.command;

public abstract class FloatCallback {
    public abstract void onValue(float value);
}
