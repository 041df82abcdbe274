/*
 * Checks CircleIntersector on tilt readings built around a known pole foot at N 100, E 200.
 * Two-reading solutions return 3 when the foot is found and 1 for circles too far apart, while the
 * three-reading form returns a boolean. In these cases the foot's height is the mean of the
 * reading heights, so 10.0 and 10.2 give 10.1, and 10, 10 and 10.3 also give 10.1.
 */
package com.pellatec.survey.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pellatec.coordconvert.xyhCoord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tilt point's pole foot from tilted readings (circles around the antenna positions). */
@RunWith(RobolectricTestRunner.class)
public class CircleIntersectorTest {
  // pole foot at N 100, E 200; each antenna 1.5 m off it, the azimuth pointing from foot to antenna
  private static TiltPoint reading(double azimuthDeg, double height) {
    TiltPoint t = new TiltPoint();
    // The cosine of the azimuth goes to north and the sine to east, so azimuth 0 puts the antenna
    // at N 101.5, E 200, and azimuth 90 puts it at N 100, E 201.5.
    t.x = 100 + 1.5 * Math.cos(Math.toRadians(azimuthDeg));
    t.y = 200 + 1.5 * Math.sin(Math.toRadians(azimuthDeg));
    t.radius = 1.5;
    t.azimuth = azimuthDeg;
    t.height = height;
    return t;
  }

  @Test
  public void twoAndThreeReadingsGiveTheFoot() {
    CircleIntersector c = new CircleIntersector();
    xyhCoord foot = new xyhCoord(0, 0, 0);
    // These 1.5 m circles meet at the foot and again at N 101.5, E 201.5; the expected answer is
    // the foot.
    assertEquals(3, c.intersectTwoCircles(reading(0, 10.0), reading(90, 10.2), foot));
    assertEquals(100, foot.getDx(), 1e-6);
    assertEquals(200, foot.getDy(), 1e-6);
    assertEquals(10.1, foot.getDh(), 1e-6);

    xyhCoord foot3 = new xyhCoord(0, 0, 0);
    c.intersectThreeCircles(reading(0, 10), reading(120, 10), reading(240, 10.3), foot3);
    assertEquals(100, foot3.getDx(), 1e-6);
    assertEquals(200, foot3.getDy(), 1e-6);
    assertEquals(10.1, foot3.getDh(), 1e-6);
  }

  @Test
  public void twoReadingsLeaningTheSameWayGiveTheFoot() {
    // antennas 5 m and 2.5 m off the foot, both towards N 0.6 E 0.8: the circles touch inside at the foot
    double azimuth = Math.toDegrees(Math.atan2(0.8, 0.6));
    TiltPoint far = reading(azimuth, 10.0), near = reading(azimuth, 10.2);
    // The centres are √(1.5² + 2²) = 2.5 m apart, which equals 5 − 2.5, so the circles touch at a
    // single point.
    far.x = 103;
    far.y = 204;
    far.radius = 5;
    near.x = 101.5;
    near.y = 202;
    near.radius = 2.5;
    xyhCoord foot = new xyhCoord(0, 0, 0);
    assertEquals(3, new CircleIntersector().intersectTwoCircles(far, near, foot));
    assertEquals(100, foot.getDx(), 1e-6);
    assertEquals(200, foot.getDy(), 1e-6);
  }

  @Test
  public void readingsTooFarApartHaveNoFoot() {
    TiltPoint far = reading(0, 10);
    // Moving the first centre to N 111.5 puts it about 11.6 m from the second, more than the 3 m
    // sum of the radii.
    far.x += 10;
    assertEquals(1, new CircleIntersector().intersectTwoCircles(far, reading(90, 10), new xyhCoord(0, 0, 0)));
    assertFalse(new CircleIntersector().intersectThreeCircles(far, reading(90, 10), reading(200, 10), new xyhCoord(0, 0, 0)));
  }

  @Test
  public void aReadingLeaningWestGivesTheFoot() {
    xyhCoord foot = new xyhCoord(0, 0, 0);
    // Azimuth 270 puts the second antenna at E 198.5, west of the foot.
    assertEquals(3, new CircleIntersector().intersectTwoCircles(reading(0, 10.0), reading(270, 10.2), foot));
    assertEquals(100, foot.getDx(), 1e-6);
    assertEquals(200, foot.getDy(), 1e-6);
  }
}
