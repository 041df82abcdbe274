/*
 * Exercises ControlPointRecorder's tolerance filter and its HTML report. The points list is filled
 * directly and checkStakeoutLimit is called after each add, as store does; getPoints then returns
 * only the epochs that are kept. The second test writes a report to a temporary folder and looks
 * for the base distance in it.
 */
package com.pellatec.survey.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pellatec.base.StringResources;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.config.CoordinateInfo;
import com.pellatec.surpad.config.AntennaConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The control point keeps the epochs within the plane and height tolerance of their mean. */
@RunWith(RobolectricTestRunner.class)
public class ControlPointToleranceTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Each point is appended to points before checkStakeoutLimit is called with its coordinates, so
   * the check runs over a list that already holds it.
   */
  private static void store(ControlPointRecorder r, double n, double e, double h) {
    SurveyPoint p = new SurveyPoint();
    p.setXyh(new xyhCoord(n, e, h));
    r.points.add(p);
    r.checkStakeoutLimit(p.getXyh());
  }

  @Test
  public void epochsOutsideTheToleranceAreDropped() {
    ControlPointRecorder r = new ControlPointRecorder(RuntimeEnvironment.getApplication());
    r.settings.planeTolerance = 0.03;
    r.settings.heightTolerance = 0.05;
    store(r, 1000.00, 2000.00, 50.00);
    store(r, 1000.00, 2000.00, 50.00);
    store(r, 1000.00, 2000.00, 50.00);
    store(r, 1000.08, 2000.00, 50.00); // mean north 1000.02: 0.02 off for three, 0.06 for this
    ArrayList<SurveyPoint> kept = r.getPoints();
    assertEquals(3, kept.size());
    // The first kept epoch is the very object stored first, not a copy.
    assertSame(r.points.get(0), kept.get(0));

    ControlPointRecorder h = new ControlPointRecorder(RuntimeEnvironment.getApplication());
    h.settings.planeTolerance = 0.03;
    h.settings.heightTolerance = 0.05;
    store(h, 1000.00, 2000.00, 50.00);
    store(h, 1000.00, 2000.00, 50.16); // mean height 50.08: both 0.08 off
    // Both epochs are 0.08 m from the mean height, which exceeds the 0.05 m height tolerance, so
    // neither is kept even though their plane positions agree exactly.
    assertEquals(0, h.getPoints().size());
  }

  @Test
  public void theReportShowsThePointsDistanceToTheBase() throws Exception {
    StringResources.context = RuntimeEnvironment.getApplication(); // as the start screen sets it
    ControlPointRecorder r = new ControlPointRecorder(RuntimeEnvironment.getApplication());
    store(r, 1000.00, 2000.00, 50.00);
    // The point name and the result that carries the base distance are set by hand before
    // exporting.
    r.pointNames.add("1");
    r.result = new SurveyPoint();
    r.result.setDistance(2218.926);
    File report = new File(tmp.getRoot(), "K1.html");
    r.exportReport(report.getPath(), 0, AntennaConfig.getInstance(), new CoordinateInfo());
    // The distance of 2218.926 appears in a table cell with four decimals, as 2218.9260.
    assertTrue(new String(Files.readAllBytes(report.toPath()), "UTF-8").contains("<td>2218.9260</td>"));
  }
}
