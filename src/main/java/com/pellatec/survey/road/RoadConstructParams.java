package com.pellatec.survey.road;

/**
 * Road bed used by construction stakeout: the half width of the road from the centre line, the
 * shoulder width on each side and the side slope on each side (a fraction, 0.02 = 2 %).
 */
public class RoadConstructParams {
    public double roadWidth = 0;
    public double leftShoulderWidth = 0;
    public double rightShoulderWidth = 0;
    public double leftSlope = 0;
    public double rightSlope = 0;

    public RoadConstructParams() {
    }
}
