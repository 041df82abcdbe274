package com.pellatec.tools;

/**
 * Offset of a point M against the line A→B (GeoMath.calculateOffset): distances from A and from B,
 * distances of the foot point from A and from B along the line, and the perpendicular offset
 * (right of A→B positive).
 */
public class OffsetResult {

	public double startDistance;

	public double endDistance;

	public double startVerticalDistance;

	public double endVerticalDistance;

	public double offsetDistance;
}
