package com.pellatec.base;

/**
 * ParseUtil 是 {@link GeoMath} 的别名。
 */
public class ParseUtil extends GeoMath {
}
