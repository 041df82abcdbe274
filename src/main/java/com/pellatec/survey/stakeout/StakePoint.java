package com.pellatec.survey.stakeout;

/**
 * One side of a stakeout record as stored in the Stakeout table: the work mode, the target name,
 * the remaining north/east/height differences, the mileage and distance, and for the sub record
 * the horizontal distance and the line offset.
 */
public class StakePoint {
    public int workMode = 0;
    public String target = "";
    public double dx = 0;
    public double dy = 0;
    public double dh = 0;
    public double mileage = 0;
    public double distance = 0;
    public double offset = 0;
    public double horizontalDistance = 0;
    public int lineOffset = 0;
}
