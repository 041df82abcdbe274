package com.pellatec.base;

/**
 * AppEnvironment 是 {@link StringResources} 的别名。
 */
public class AppEnvironment extends StringResources {
}
