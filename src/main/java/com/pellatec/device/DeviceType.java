package com.pellatec.device;

/**
 * Values follow declaration order. TYPE_UNKNOWN is -1, then TYPE_RTK_GEO 0, TYPE_M5_GEO 1, and so
 * on up to TYPE_RTK_FOIF_A30 8. Inserting or reordering constants shifts every later value.
 */
public enum DeviceType {
    TYPE_UNKNOWN(-1),
    TYPE_RTK_GEO(),
    TYPE_M5_GEO(),
    TYPE_RTK_SOUTH(),
    TYPE_GPS(),
    TYPE_RTK_S321(),
    TYPE_RTK_SOUTH_HEX(),
    TYPE_RTK_SOKKIA_GCX3(),
    TYPE_RTK_SOKKIA_GCX2(),
    TYPE_RTK_FOIF_A30();

    private final int value;

    public boolean isRtkGeoOrS321() {
        return (TYPE_RTK_GEO == this)|| (TYPE_RTK_S321 == this);
    }

    public boolean isM5Geo() {
        return (TYPE_M5_GEO == this)|| (TYPE_M5_GEO == this);
    }

    public boolean isGeoFamily() {
        return this.isRtkGeoOrS321() || (TYPE_M5_GEO == this);
    }

    public boolean isSouthType() {
        return (TYPE_RTK_SOUTH == this)|| (TYPE_RTK_SOUTH_HEX == this);
    }

    public boolean isSokkiaType() {
        return (TYPE_RTK_SOKKIA_GCX3 == this) || (TYPE_RTK_SOKKIA_GCX2 == this);
    }

    public boolean isFoifA30() {
        return (TYPE_RTK_FOIF_A30 == this);
    }

    public boolean isGps() {
        return (TYPE_GPS == this);
    }

    /** Receivers driven by the GEO text command set ("GET,..."/"SET,..." with "@GNSS" replies). */
    public boolean isRtkType() {
        return isGeoFamily();
    }

    /** South receivers, which take "#sic" commands. */
    public boolean isSicType() {
        return isSouthType();
    }

    /** Receivers that output the "@GE..." sentences and answer GET/SET. */
    public boolean supportsGeCommands() {
        return isGeoFamily();
    }

    public boolean isGeo() {
        return isGeoFamily();
    }

    public boolean isSouth() {
        return isSouthType();
    }

    public boolean isFoif() {
        return isFoifA30();
    }

    /** Password of the receiver's Wi-Fi TCP link (the protocol name). */
    public String getWifiPassword() {
        return getProtocolName();
    }

    public int getWifiPort() {
        return getPort();
    }

    /** Corrections go to the receiver in 128-byte text frames (Sokkia). */
    public boolean isBuffered() {
        return isSokkiaType();
    }

    /** Corrections go to the receiver in CC 33 binary frames (FOIF A30). */
    public boolean isFramed() {
        return isFoifA30();
    }

    /** The SIC South receiver's network link speaks NTRIP only. */
    public boolean isNtrip() {
        return TYPE_RTK_SOUTH == this;
    }

    /** The hex-protocol South receiver's network link offers CORS/custom servers. */
    public boolean isCors() {
        return TYPE_RTK_SOUTH_HEX == this;
    }

    public boolean isCustom() {
        return isCors();
    }

    /** Receivers set up through the Sokkia RTK command builder. */
    public boolean isRtkEnabled() {
        return isSokkiaType();
    }

    public boolean isSouthRadio() {
        return isSouthType();
    }

    public boolean supportsExternalSerialPort() {
        return isSouthType();
    }

    public boolean isSokkia() {
        return isSokkiaType();
    }

    /** Device menu families: Sokkia (base/rover pages), FOIF (register), M5, GEO/S321 (reset), plain GPS (link only), South (info). */
    public boolean isBaseRoverType() {
        return isSokkiaType();
    }

    public boolean isRegisterFirstType() {
        return isFoifA30();
    }

    public boolean isM5Type() {
        return isM5Geo();
    }

    public boolean isResettableType() {
        return isRtkGeoOrS321();
    }

    public boolean isLinkOnlyType() {
        return isGps();
    }

    public boolean isInfoFirstType() {
        return isSouthType();
    }

    /** Laser rangefinder assisted survey works with these receivers. */
    public boolean isSupported() {
        return isRtkGeoOrS321();
    }

    /** A survey receiver (not a plain GPS): it has data links and RTK/static work modes. */
    public boolean isRtk() {
        return TYPE_GPS != this && TYPE_UNKNOWN != this;
    }

    public boolean supportsDataLink() {
        return isRtk();
    }

    public boolean supportsRtk() {
        return isRtk();
    }

    public boolean supportsStatic() {
        return isRtk();
    }

    public boolean supportsRtkWorkMode() {
        return isRtk();
    }

    public boolean supportsStaticWorkMode() {
        return isRtk();
    }

    /**
     * Only the geo types and S321 have a protocol name and port. All others keep the initial
     * value, so getPort returns 0 for them.
     */
    public String getProtocolName() {
        String name = "";
        switch (this) {
            case TYPE_RTK_GEO:
            case TYPE_M5_GEO:
                name = "geo2800";
                break;
            case TYPE_RTK_S321:
                name = "phoenix";
                break;
        }
        return name;
    }

    public int getPort() {
        int port = 0;
        switch (this) {
            case TYPE_RTK_GEO:
            case TYPE_M5_GEO:
                port = 9000;
                break;
            case TYPE_RTK_S321:
                port = 8321;
                break;
        }
        return port;
    }

    DeviceType() {
        this.value = ValueCounter.nextValue++;
    }

    DeviceType(int value) {
        this.value = value;
        // Later constants without a value continue from here, so -1 makes the next one 0.
        ValueCounter.nextValue = value + 1;
    }

    public int getValue() {
        return this.value;
    }

    public static DeviceType fromValue(int value) {
        DeviceType[] types = DeviceType.class.getEnumConstants();
        // The index shortcut hits only where a value equals its ordinal. Here each value is one
        // less than its ordinal, so lookups go through the scan. Unmatched values return
        // TYPE_UNKNOWN, never null.
        if(value < types.length && value >= 0 && types[value].value == value) {
            return types[value];
        } else {
            int length = types.length;

            DeviceType type;
            for(int index = 0; index < length; ++index) {
                type = types[index];
                if(type.value == value) {
                    return type;
                }
            }

            return TYPE_UNKNOWN;
        }
    }

    // hands out sequential values to constants declared without an explicit one
    private static class ValueCounter {
        /**
         * An enum constructor may not read the enum's own non-constant static fields, so the
         * counter is kept in this nested class.
         */
        private static int nextValue = 0;
    }
}
