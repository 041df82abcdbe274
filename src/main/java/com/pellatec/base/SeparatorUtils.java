package com.pellatec.base;

/**
 * SeparatorUtils 是 {@link StringResources} 的别名。
 */
public class SeparatorUtils extends StringResources {
}
