/*
 * Abstract base for parsers of receiver output, shared through a static instance that
 * selectByDeviceType swaps by device type. It keeps status flags and the settings, satellite and
 * device info objects, all rebuilt by reset. Subclasses decode text through applyCommand, which
 * CommandQueue calls with recognised command lines, and raw bytes through parseBytes.
 */
package com.pellatec.device.command;

import com.pellatec.device.DeviceType;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.DeviceInfo;
import com.pellatec.device.config.SatelliteInfo;

public abstract class ReceiverState {
    private static ReceiverState instance = null;
    public AppConfig settings = new AppConfig();
    public SatelliteInfo satelliteInfo = new SatelliteInfo();
    /** The same receiver information under its other name. */
    public SatelliteInfo info = satelliteInfo;
    public DeviceInfo deviceInfo = new DeviceInfo();
    /**
     * These flags start false, only reset writes them in this class, and the is- getters read
     * them.
     */
    protected boolean connected = false;
    protected boolean logged = false;
    protected boolean ready = false;
    protected boolean started = false;
    protected boolean paused = false;
    protected boolean locked = false;
    protected boolean configured = false;
    protected boolean dirty = false;

    public static ReceiverState getInstance() {
        if (instance == null) {
            instance = new CommandResponseParser();
            instance.reset();
        }

        return instance;
    }

    /**
     * Replaces the static instance, not this object, unless getStateCode already returns the code
     * the branch checks (0, 2 or 7). The default branch always builds a new CommandResponseParser.
     * Only the FOIF branch calls reset on its new instance.
     */
    public void selectByDeviceType(DeviceType deviceType) {
        switch(deviceType) {
            case TYPE_RTK_GEO:
            case TYPE_RTK_S321:
            case TYPE_M5_GEO:
                if (instance == null || instance.getStateCode() != 0) {
                    instance = new CommandResponseParser();
                }
                break;
            case TYPE_RTK_SOUTH:
            case TYPE_RTK_SOUTH_HEX:
                if (instance == null || instance.getStateCode() != 2) {
                    instance = new SentenceParser();
                }
                break;
            case TYPE_RTK_FOIF_A30:
                if (instance == null || instance.getStateCode() != 7) {
                    instance = new ReceiverProtocolDecoder();
                    instance.reset();
                }
                break;
            default:
                instance = new CommandResponseParser();
        }

    }

    public abstract int getStateCode();

    public abstract boolean parseBytes(int length, byte[] data);

    public void reset() {
        this.connected = false;
        this.logged = false;
        this.ready = false;
        this.started = false;
        this.locked = false;
        this.configured = false;
        this.paused = false;
        this.dirty = false;
        this.settings = new AppConfig();
        this.satelliteInfo = new SatelliteInfo();
        // Reassigned after satelliteInfo so that info points at the same new object; without this
        // line info would keep the old one.
        this.info = this.satelliteInfo;
        this.deviceInfo = new DeviceInfo();
    }

    public boolean isConnected() {
        return this.connected;
    }

    public boolean isLogged() {
        return this.logged;
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isStarted() {
        return this.started;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isConfigured() {
        return this.configured;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public abstract void applyCommand(String line);

    public abstract String getStringAt(int index);

    public String getCodeText(int code) {
        return getStringAt(code);
    }

    protected boolean isValidText(String line) {
        return line != null && !line.isEmpty();
    }

    /**
     * Same splitting as CommandQueue.getToken: the line is trimmed and split on delimiter as a
     * regex, and the result is null when the line is null or has too few fields.
     */
    protected String getToken(String line, int index, String delimiter) {
        String token = null;
        if (line != null) {
            String[] parts = line.trim().split(delimiter);
            if (parts.length > index) {
                token = parts[index];
            }
        }

        return token;
    }
}
