/*
 * Each test builds a reading with fixed pitch and roll and a heading of 0. It runs the reading
 * through the shared InclineManager and checks the returned pose against trigonometry written in
 * the test.
 */
package com.pellatec.calibration.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellatec.device.gnss.InclineManager;
import com.pellatec.parse.GnssPoseSensorData;

import org.junit.Test;

/** Pole tilt and the offset of the pole tip from known pitch and roll (2 m pole). */
public class PoleTiltTest {

    private static GnssPoseSensorData reading(double pitch, double roll) {
        GnssPoseSensorData data = new GnssPoseSensorData();
        data.setDPitch(pitch);
        data.setDRoll(roll);
        // magnetometer pointing north along the sensor's x axis: heading 0
        data.setDMag_x(300);
        return data;
    }

    @Test
    public void pitchAloneLeansThePoleAlongTheHeading() {
        // With heading 0 and only pitch, the tip moves along x alone. 5° gives x = -2·sin 5° ≈
        // -0.1743 m and a height correction of 2·(1 − cos 5°) ≈ 0.0076 m.
        GnssPoseSensorData pose = InclineManager.getInstance().computePose(reading(5, 0), 2.0);
        assertTrue(pose.getBIsCalculateOK());
        assertEquals(5.0, pose.getDInclineAngle(), 1e-9);
        assertEquals(-2.0 * Math.sin(Math.toRadians(5)), pose.getDCorrect_x(), 1e-9);
        assertEquals(0.0, pose.getDCorrect_y(), 1e-9);
        assertEquals(2.0 * (1 - Math.cos(Math.toRadians(5))), pose.getDCorrect_h(), 1e-9);
    }

    @Test
    public void pitchAndRollGiveTheCombinedTilt() {
        GnssPoseSensorData pose = InclineManager.getInstance().computePose(reading(3, 4), 2.0);
        // cos(tilt) = cos(pitch)·cos(roll)
        double tilt = Math.acos(Math.cos(Math.toRadians(3)) * Math.cos(Math.toRadians(4)));
        assertEquals(Math.toDegrees(tilt), pose.getDInclineAngle(), 1e-9);
        // Only the horizontal length of the correction is checked, so any split between x and y
        // passes. For 3° and 4° the combined tilt comes to about 5°.
        assertEquals(2.0 * Math.sin(tilt), Math.hypot(pose.getDCorrect_x(), pose.getDCorrect_y()), 1e-9);
        assertEquals(2.0 * (1 - Math.cos(tilt)), pose.getDCorrect_h(), 1e-9);
    }
}
