/*
 * Fills TriangleManager with one surface, selects it in TriangleStakeManager and stakes out a
 * position. The checks cover the design height there and its difference from the measured height.
 */
package com.pellatec.survey.triangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pellatec.roadlib.tagStakeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Height difference from the current position to a surface of the elevation-control library. */
@RunWith(RobolectricTestRunner.class)
public class ElevationControlTest {

  @Test
  public void heightDifferenceToAPlaneThroughTwoPoints() {
    // Both managers are shared singletons, so the library is cleared before a surface is added.
    TriangleManager.getInstance().clear();
    TriangleDefinition plane = new TriangleDefinition();
    plane.type = 2;
    plane.name = "ramp";
    plane.datumData.setDatumNorth(1000);
    plane.datumData.setDatumEast(2000);
    plane.datumData.setDatumHeight(50);
    plane.datumData.setVerticalSlope(0);
    plane.offsetData.setDx(1000);   // second point 100 m east, 2 m higher: 2 % slope eastwards
    plane.offsetData.setDy(2100);
    plane.offsetData.setDh(52);
    TriangleManager.getInstance().add(plane);

    TriangleStakeManager stake = TriangleStakeManager.getInstance();
    stake.selectTriangle(0);
    // 50 m east of the datum on a 2 % slope gives 50 + 0.02 × 50 = 51. The difference is design
    // minus measured: 51 − 49.5 = 1.5.
    tagStakeResult r = stake.stakeOut(1000, 2050, 49.5);
    assertEquals(51.0, r.getDesignHgt(), 1e-9);
    assertEquals(1.5, r.getDetalH(), 1e-9);
  }

  @Test
  public void aPointOutsideTheTriangleHasNoResult() {
    TriangleManager.getInstance().clear();
    TriangleDefinition t = new TriangleDefinition();
    t.type = 1;
    t.name = "t";
    t.pointsData.setPt1North(0);  t.pointsData.setPt1East(0);  t.pointsData.setPt1Height(10);
    t.pointsData.setPt2North(0);  t.pointsData.setPt2East(10); t.pointsData.setPt2Height(10);
    t.pointsData.setPt3North(10); t.pointsData.setPt3East(0);  t.pointsData.setPt3Height(20);
    TriangleManager.getInstance().add(t);
    TriangleStakeManager stake = TriangleStakeManager.getInstance();
    stake.selectTriangle(0);
    // At N 2 E 2 the plane gives a height of 12, and 12 − 11 = 1.
    assertEquals(1.0, stake.stakeOut(2, 2, 11).getDetalH(), 1e-9); // plane h = 10 + north
    // N 20 E 20 lies outside the triangle, so stakeOut returns null.
    assertNull(stake.stakeOut(20, 20, 11));
  }
}
