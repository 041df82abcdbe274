/*
 * Holds one shared text value; the instance is created with empty text on the first getInstance
 * call, and later calls return that same instance.
 */
package com.pellatec.surpad.config;

/**
 * Free text stored with every surveyed record (empty unless set).
 */
public class RecordConfig {

    private static RecordConfig instance = null;

    private String recordInfo = "";

    public static RecordConfig getInstance() {
        if (instance == null) {
            instance = new RecordConfig();
        }
        return instance;
    }

    public String getRecordInfo() {
        return recordInfo;
    }

    public void setRecordInfo(String recordInfo) {
        this.recordInfo = recordInfo;
    }
}
