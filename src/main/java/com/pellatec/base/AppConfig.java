package com.pellatec.base;

/**
 * AppConfig 是 {@link StringResources} 的别名。
 */
public class AppConfig extends StringResources {
}
