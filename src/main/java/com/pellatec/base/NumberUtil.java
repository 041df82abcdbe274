package com.pellatec.base;

/**
 * NumberUtil 是 {@link GeoMath} 的别名。
 */
public class NumberUtil extends GeoMath {
}
