package com.pellatec.device.net;

/**
 * One stream ("STR" line) of a caster's source table; only the mount point is kept.
 */
public class SourceEntry {
    public String mountpoint = "";
}
