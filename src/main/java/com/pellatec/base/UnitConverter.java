package com.pellatec.base;

/**
 * UnitConverter 是 {@link GeoMath} 的别名。
 */
public class UnitConverter extends GeoMath {
}
