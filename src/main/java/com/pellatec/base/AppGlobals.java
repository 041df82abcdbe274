package com.pellatec.base;

/**
 * AppGlobals 是 {@link StringResources} 的别名。
 */
public class AppGlobals extends StringResources {
}
