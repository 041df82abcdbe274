package com.pellatec.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;

import com.pellatec.coordconvert.xyhCoord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map's plane-to-screen projection: north up, metres per pixel, centre in mid view. */
@RunWith(RobolectricTestRunner.class)
public class MapProjectorTest {

  private static MapProjector projector() {
    MapProjector p = new MapProjector();
    p.setViewBounds(new Rect(0, 0, 400, 600));
    p.setCenter(new xyhCoord(3000, 5000, 0));
    p.setScale(0.5);
    return p;
  }

  @Test
  public void pointGoesToScreenAndBack() {
    MapProjector p = projector();
    // 20 m north and 10 m east of the centre: 40 px up, 20 px right of (200, 300)
    Point s = p.toScreenPoint(3020, 5010);
    assertEquals(220, s.x);
    assertEquals(260, s.y);
    xyhCoord back = p.screenToCoord(s.x, s.y);
    assertEquals(3020, back.getDx(), 1e-9);
    assertEquals(5010, back.getDy(), 1e-9);

    double[] bounds = p.screenToWorldBounds(new Rect(0, 0, 400, 600));
    assertEquals(2850, bounds[0], 1e-9); // min north at the bottom edge
    assertEquals(4900, bounds[1], 1e-9);
    assertEquals(3150, bounds[2], 1e-9);
    assertEquals(5100, bounds[3], 1e-9);
  }

  @Test
  public void zoomAtKeepsTheTouchedPointAndFitShowsTheRange() {
    MapProjector p = projector();
    double[] n = new double[1];
    double[] e = new double[1];
    p.screenToMap(100, 150, n, e);
    p.zoomAt(100, 150, 0.5f);
    assertEquals(0.25, p.getScale(), 1e-12);
    Point s = p.toScreen(n[0], e[0]);
    assertEquals(100, s.x);
    assertEquals(150, s.y);

    p.fitBounds(1000, 1100, 2000, 2400, 0.8, false);
    // 400 m east over 320 px decides: 1.25 m per pixel, range centred
    assertEquals(1.25, p.getScale(), 1e-12);
    assertEquals(new Point(200, 300), p.toScreen(1050, 2200));
    double[] seen = p.toBounds(new Rect(0, 0, 400, 600));
    assertTrue(seen[0] <= 1000 && seen[2] >= 1100 && seen[1] <= 2000 && seen[3] >= 2400);
  }
}
