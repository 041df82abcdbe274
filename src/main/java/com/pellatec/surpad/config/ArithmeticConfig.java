package com.pellatec.surpad.config;

/**
 * ArithmeticConfig is SystemConfig under another name (getInstance().getArithmeticType()).
 */
public class ArithmeticConfig extends SystemConfig {
}
