package com.pellatec.surpad.config;

/**
 * GlobalStore is the record-condition store under another name (point-name step and code type).
 */
public class GlobalStore extends StoreConditionConfig {
}
