/*
 * Holds a plain north and east coordinate pair, both starting at zero.
 */
package com.pellatec.survey.stakeout;

public class NorthEastPair {

    public double north = 0;
    public double east = 0;
}
