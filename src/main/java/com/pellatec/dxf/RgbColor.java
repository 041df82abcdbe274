/*
 * Mutable holder for one colour's red, green and blue values.
 */
package com.pellatec.dxf;

public class RgbColor {
	public int red, green, blue;
}
