/*
 * Drives the electric tower screens under Robolectric through three scenarios. Two polyline items
 * form the tower line T1-T2-T3. The library and calculator activities then work out and save the
 * pegs of T2, and a stake taken from peg B is checked for mileage, offset and design height. A
 * second test switches the length unit to feet and reads the calculator's first row, and a third
 * feeds points to the tool manager and reads the results its listener receives.
 */
package com.pellatec.survey.electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import app.export.format.CoordinateLabel;

import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.MainActivity;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Electric construction: tower pegs from the library staked on the line from the tower centre; tools on line points. */
@RunWith(RobolectricTestRunner.class)
public class TowerStakeoutTest {

  /**
   * Builds the row view at that position and clicks it through the ListView, so the activity's
   * item-click listener runs as if the row were tapped; the position doubles as the row id.
   */
  private static void pick(Activity a, int list, int position) {
    ListView rows = (ListView) a.findViewById(list);
    rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
  }

  @Test
  public void towerPegIsStakedOnItsLineFromTheCentre() {
    Robolectric.buildActivity(MainActivity.class).setup();
    assertTrue(ProjectManager.getInstance().createProject("p" + System.nanoTime(), 0, "", "", "", "2026-01-01 00:00:00"));
    // tower line T1 (N 1000) -> T2 (N 1100) -> T3 (E 2100): T2's pegs lie 50 m around it, turned 45 degrees
    String[] names = {"T1", "T2", "T3"};
    // Rows are north, east, height; the loop builds only the two segments T1-T2 and T2-T3, so i
    // stops at 1 and i + 1 stays in range.
    double[][] xyh = {{1000, 2000, 10}, {1100, 2000, 12}, {1100, 2100, 14}};
    for (int i = 0; i < 2; i++) {
      tagPolylineItem line = new tagPolylineItem();
      // Mileage 0 then 100 and azimuth 0 then 90 agree with the coordinates: T1 to T2 runs 100 m
      // north, and T2 to T3 runs 100 m east.
      line.setName("L" + i); line.setMileage(100 * i); line.setLength(100); line.setAzimuth(90 * i);
      line.setStartName(names[i]); line.setStartNorth(xyh[i][0]); line.setStartEast(xyh[i][1]); line.setStartHeight(xyh[i][2]);
      line.setEndName(names[i + 1]); line.setEndNorth(xyh[i + 1][0]); line.setEndEast(xyh[i + 1][1]); line.setEndHeight(xyh[i + 1][2]);
      ElectricLineStakeout.getInstance().AddPolylineItem(line);
    }

    Activity library = Robolectric.buildActivity(TowerStakeoutLibraryActivity.class).setup().get();
    // Row 1 of the electric list is the tower looked up below with getPointList().get(1).
    pick(library, R.id.listViewData_Electric, 1);
    library.findViewById(R.id.btn_Calculate).performClick();
    // The calculator was started for a result, which Robolectric records but does not launch, so
    // its intent is taken from the shadow and the activity is built by hand.
    Intent calc = shadowOf(library).getNextStartedActivityForResult().intent;
    Activity calculator = Robolectric.buildActivity(TowerCalculateActivity.class, calc).setup().get();
    calculator.findViewById(R.id.btn_Calculate).performClick();
    calculator.findViewById(R.id.button_OK).performClick();
    // Result code 1 is handed back to the library so it acts on the calculator's OK; the saved
    // library is then loaded back from storage.
    shadowOf(library).receiveResult(calc, 1, null);

    // saved to <data>/ElectricLineLibrary.SL.TWD and read back: peg B 50 m south of T2 at T2's height
    assertTrue(ElectricLineLibrary.getInstance().load());
    ElectricLine saved = ElectricLineLibrary.getInstance().findLine(ElectricLineStakeout.getInstance().getPointList().get(1));
    assertEquals(12.0, saved.getHeight(), 1e-9);
    // Peg B's north of 1050 is T2's 1100 minus the 50 m peg distance, and its east equals T2's
    // 2000.
    assertEquals(1050.0, saved.getPoint(1).position.getDx(), 1e-6);
    assertEquals(2000.0, saved.getPoint(1).position.getDy(), 1e-6);

    pick(library, R.id.listViewData, 1);                      // peg B
    library.findViewById(R.id.btn_LineStakeout).performClick();
    // The tower work mode is set before calculateStake so the stake is computed in that mode.
    WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_ELECTRIC_TOWER);
    // 30 m along O-B (southwards), 40 m east of it (left), 20 m up: design height 12, as peg B stands at T2's height
    tagStakeResult r = ElectricStakeout.getInstance().calculateStake(1070, 2040, 20);
    assertEquals("O-B", ElectricStakeout.getInstance().getCurrentPolyline().getName());
    // Along O-B from N 1100 towards N 1050, the point at N 1070 is 30 m on; E 2040 is 40 m east,
    // which is the left side of a southward line, hence the offset of -40.
    assertEquals(30.0, r.getMileage(), 1e-6);
    assertEquals(-40.0, r.getOffset(), 1e-6);
    assertEquals(12.0, r.getDesignHgt(), 1e-6);
  }

  @Test
  public void towerSizeShownInFeetIsCalculatedInMetres() {
    Robolectric.buildActivity(MainActivity.class).setup();
    // Unit 1 is feet here, since the expected value divides metres by 0.3048; SystemConfig is a
    // shared singleton, so the finally block puts unit 0 back for later tests.
    SystemConfig.getInstance().setLengthUnit(1);
    try {
      // tower at N 1100 E 2000, pegs 50 m (164.042 ft) out: peg A turned 45 degrees
      Intent intent = new Intent().putExtra("PointName", "T2").putExtra("PointCode", "")
          .putExtra("PointCoordN", 1100.0).putExtra("PointCoordE", 2000.0).putExtra("TowerLength", 50.0);
      TowerCalculateActivity calculator = Robolectric.buildActivity(TowerCalculateActivity.class, intent).setup().get();
      calculator.findViewById(R.id.btn_Calculate).performClick();
      // Row 0, column 1 holds peg A's north: 1100 + 50·cos 45° ≈ 1135.355 m, which is about
      // 3724.919 ft.
      assertEquals((1100 + 50 * Math.sqrt(0.5)) / 0.3048, Double.parseDouble(calculator.getRowData(0).get(1)), 1e-3);
    } finally {
      SystemConfig.getInstance().setLengthUnit(0);
    }
  }

  @Test
  public void toolsMeasureBetweenLinePoints() {
    Robolectric.buildActivity(MainActivity.class).setup();
    WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_ELECTRIC_SURVEY);
    final StringBuilder shown = new StringBuilder();
    ElectricToolManager tools = ElectricToolManager.getInstance();
    tools.setListener(new ElectricToolManager.ElectricToolListener() {
      // Each result is followed by '|' so that the split below recovers the results in the order
      // they arrived.
      public void showResult(String result) { shown.append(result).append('|'); }
      public void showNote(String note) { }
      public void showPoint(CoordinateLabel point) { }
    });
    CoordinateLabel[] p = new CoordinateLabel[3];
    // A to B is 30 m north and 40 m east; C projects (-34·0.6 + 88·0.8) = 50 m along A-B, exactly
    // onto B.
    double[][] xyh = {{0, 0, 10}, {30, 40, 12}, {-34, 88, 12}};  // C lies 80 m right of A-B, beside B
    for (int i = 0; i < 3; i++) {
      p[i] = new CoordinateLabel();
      p[i].position.setDx(xyh[i][0]); p[i].position.setDy(xyh[i][1]); p[i].position.setDh(xyh[i][2]);
    }

    tools.setToolType(0);                                     // scatter: 50 m apart, 2 m higher
    // Two points complete the scatter measurement and produce the first result; the offset tool
    // then takes A, B and C in turn and produces the second.
    tools.addPoint(p[0], 1); tools.addPoint(p[1], 1);
    tools.setToolType(1);                                     // offset of C from the line A-B
    for (CoordinateLabel q : p) tools.addPoint(q, 1);
    String[] results = shown.toString().split("\\|");
    // 50.000 is √(30² + 40²) between A and B, and 2.000 is B's height 12 minus A's height 10.
    assertTrue(results[0], results[0].contains("50.000") && results[0].contains("2.000"));
    // C lies |30·88 − 40·(−34)| / 50 = 4000 / 50 = 80 m from A-B, on the right-hand side.
    assertTrue(results[1], results[1].contains("80.000")
        && results[1].contains(RuntimeEnvironment.getApplication().getString(R.string.string_right_deviation)));
  }
}
