package com.pellatec.survey.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pellatec.coordconvert.xyhCoord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The control point keeps the epochs within the plane and height tolerance of their mean. */
@RunWith(RobolectricTestRunner.class)
public class ControlPointToleranceTest {

  private static void store(ControlPointRecorder r, double n, double e, double h) {
    SurveyPoint p = new SurveyPoint();
    p.setXyh(new xyhCoord(n, e, h));
    r.points.add(p);
    r.checkStakeoutLimit(p.getXyh());
  }

  @Test
  public void epochsOutsideTheToleranceAreDropped() {
    ControlPointRecorder r = new ControlPointRecorder(RuntimeEnvironment.getApplication());
    r.settings.sampleInterval = 0.03; // plane tolerance
    r.settings.maxDeviation = 0.05; // height tolerance
    store(r, 1000.00, 2000.00, 50.00);
    store(r, 1000.00, 2000.00, 50.00);
    store(r, 1000.00, 2000.00, 50.00);
    store(r, 1000.08, 2000.00, 50.00); // mean north 1000.02: 0.02 off for three, 0.06 for this
    ArrayList<SurveyPoint> kept = r.getPoints();
    assertEquals(3, kept.size());
    assertSame(r.points.get(0), kept.get(0));

    ControlPointRecorder h = new ControlPointRecorder(RuntimeEnvironment.getApplication());
    h.settings.sampleInterval = 0.03; // plane tolerance
    h.settings.maxDeviation = 0.05; // height tolerance
    store(h, 1000.00, 2000.00, 50.00);
    store(h, 1000.00, 2000.00, 50.16); // mean height 50.08: both 0.08 off
    assertEquals(0, h.getPoints().size());
  }
}
