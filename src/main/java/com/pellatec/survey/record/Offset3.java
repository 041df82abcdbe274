/*
 * Mutable east, north and up offsets, each starting at zero.
 */
package com.pellatec.survey.record;

public class Offset3 {

	public float east = 0.0f;
	public float north = 0.0f;
	public float up = 0.0f;
}
