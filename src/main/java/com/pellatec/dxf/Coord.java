/*
 * Mutable x/y coordinate pair that entities keep in their point lists.
 */
package com.pellatec.dxf;

/**
 * 点
 */
public class Coord {
    public double x;
    public double y;
}
