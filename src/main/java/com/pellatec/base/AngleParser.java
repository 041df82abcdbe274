package com.pellatec.base;

/**
 * AngleParser 是 {@link AngleFormatter} 的别名。
 */
public class AngleParser extends AngleFormatter {
}
