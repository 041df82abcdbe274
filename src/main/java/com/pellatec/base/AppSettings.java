package com.pellatec.base;

/**
 * AppSettings 是 {@link StringResources} 的别名。
 */
public class AppSettings extends StringResources {
}
