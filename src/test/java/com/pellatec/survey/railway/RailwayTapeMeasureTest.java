/*
 * Tests railway stakeout against the DEMO receiver. Each test writes a one-element road file
 * placed relative to the live DEMO position, loads and recalculates it, switches to railway
 * stakeout mode and saves a base point through saveBasePoint. The first test opens the
 * tape-measure screen on that base, enters an advance and a height change, and reads the joined
 * Measure and LineAttribute rows from the survey database. The second records a two-point line,
 * lets the three-point intersection fail, and checks that the record screen still saves a point.
 * After each test the receiver is disconnected and the work mode cleared, so shared singletons
 * start fresh.
 */
package com.pellatec.survey.railway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.device.command.DemoReceiver;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.surpad.config.SurveyParams;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.activity_road.RoadStakeoutManager;
import com.pellatec.survey.record.LandformRecorder;
import com.pellatec.survey.record.PointRecorder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/** Railway mode: a base point recorded on a road, then a tape-measured point along the road from it. */
@RunWith(RobolectricTestRunner.class)
public class RailwayTapeMeasureTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void disconnect() {
    // Disconnecting first stops DEMO epochs from reaching the next test before the work mode is
    // reset.
    DemoReceiver.disconnect();
    WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_NULL);
  }

  @Test
  public void tapeMeasuredPointCarriesTheBasePointsMileage() throws Exception {
    Activity screen = DemoReceiver.connect(tmp.getRoot());
    // a road due north at mileage 1000 from 200 m south and 10 m west of the DEMO position
    xyhCoord here = DeviceManager.getInstance().getLatestPoint().getXyh();
    // Flooring before subtracting 200 m and 10 m gives whole-metre start coordinates, which the
    // %.0f format then writes exactly.
    double n0 = Math.floor(here.getDx()) - 200, e0 = Math.floor(here.getDy()) - 10;
    File road = tmp.newFile("R.LE");
    Files.write(road.toPath(), String.format(Locale.US, "ROADNAME:R\r\nMILEAGE:1000\r\nPOINTELEMENT:P,%.0f,%.0f,0,1000,0,0\r\n"
        + "LINEELEMENT:2,1,0,0,500\r\n", n0, e0).getBytes("UTF-8"));
    assertTrue(RoadStakeoutManager.getInstance2().loadFile(road.getPath()));
    RoadStakeoutManager.getInstance2().recalculate();
    WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_RAILWAY);

    // the base point: a topo point saved on the railway record screen
    saveBasePoint(screen);
    // The first cached point is the one saveBasePoint has just stored.
    PointRecord base = PointDataManager.getInstance().getCachedPoints().get(0);
    // On a due-north road starting at N n0 with mileage 1000, mileage is 1000 plus the northing
    // past n0, and the offset is the easting past e0. For example, a base at n0 + 200.3 and e0 +
    // 10.2 gives 1200.3 and 10.2.
    double mileage = 1000 + base.getX() - n0, offset = base.getY() - e0;

    // Index 0 opens the tape screen on that first cached point, the base.
    RecordMeasurePointActivity tape = Robolectric.buildActivity(RecordMeasurePointActivity.class,
        new Intent().putExtra("index", 0)).setup().get();
    assertEquals(mileage, Double.parseDouble(text(tape, R.id.editText_show_mileage)), 1e-4);
    assertEquals(offset, Double.parseDouble(text(tape, R.id.editText_show_distance)), 1e-4);
    // 5.5 m on along the line, 0.4 m lower
    ((EditText) tape.findViewById(R.id.editText_mileage)).setText("5.5");
    ((EditText) tape.findViewById(R.id.editText_mileage_height_diff)).setText("-0.4");
    tape.findViewById(R.id.btn_measure).performClick();

    // Joining on GPSID pairs the measure row with its line-attribute row; LineAttributeID and
    // BridgePtType are read from the two sides of that join.
    Cursor c = SurveyDatabase.getInstance().getDatabase().rawQuery(
        "select m.LiCheng, m.LiCheng_HightDiff, m.LineAttributeID, m.PtName, a.BridgePtType"
            + " from Measure m join LineAttribute a on a.GPSID = m.GPSID", null);
    assertTrue(c.moveToNext());
    assertEquals(5.5, c.getDouble(0), 1e-9);
    assertEquals(-0.4, c.getDouble(1), 1e-9);
    // The measure row points back at the base point through the base point's GPS id.
    assertEquals(base.getGpsId(), c.getString(2));
    String[] name = c.getString(3).split("/"); // mileage/height to the millimetre
    // The name adds the 5.5 m tape advance to the base mileage, and its second part adds −0.4 m to
    // the base height. For example, mileage 1200.3 at a height of 25.0 gives 1205.8/24.6.
    assertEquals(mileage + 5.5, Double.parseDouble(name[0]), 1e-3);
    assertEquals(base.getH() - 0.4, Double.parseDouble(name[1]), 1e-3);
    assertEquals("80", c.getString(4)); // the longitudinal stake code of the base point
    c.close();
  }

  @Test
  public void failedIntersectionAfterATwoPointLineStillSavesThePoint() throws Exception {
    Activity screen = DemoReceiver.connect(tmp.getRoot());
    // a road due north from 200 m south and 10 m west of the DEMO position
    xyhCoord here = DeviceManager.getInstance().getLatestPoint().getXyh();
    File road = tmp.newFile("R.LE");
    Files.write(road.toPath(), String.format(Locale.US, "ROADNAME:R\r\nMILEAGE:1000\r\nPOINTELEMENT:P,%.0f,%.0f,0,1000,0,0\r\n"
        + "LINEELEMENT:2,1,0,0,500\r\n", Math.floor(here.getDx()) - 200, Math.floor(here.getDy()) - 10).getBytes("UTF-8"));
    assertTrue(RoadStakeoutManager.getInstance2().loadFile(road.getPath()));
    RoadStakeoutManager.getInstance2().recalculate();
    WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_RAILWAY);
    saveBasePoint(screen);

    // the two-point line from that point succeeds, the three-point offset then fails (one point only)
    int second = DeviceManager.getInstance().getLatestPoint().getDataTime().getSecond();
    DemoReceiver.waitFor(() -> DeviceManager.getInstance().getLatestPoint().getDataTime().getSecond() != second);
    PointRecorder.getCurrent().onStart();
    Activity record = Robolectric.buildActivity(RecordPointRailwayActivity.class).setup().get();
    record.findViewById(R.id.btn_two_point_calculate_line).performClick();
    assertTrue(((TextView) record.findViewById(R.id.editText_angle)).length() > 0); // the crossing angle
    record.findViewById(R.id.btn_three_point_intersect).performClick();
    record.findViewById(R.id.btn_ok).performClick();
    assertTrue(record.isFinishing());
    // The two cached points are the base and the point saved after the failed intersection.
    assertEquals(2, PointDataManager.getInstance().getCachedPoints().size());
  }

  private static String text(Activity a, int id) {
    return ((EditText) a.findViewById(id)).getText().toString();
  }

  /** saves a topo point on the railway record screen, taking one DGNSS-or-better epoch */
  private static void saveBasePoint(Activity screen) {
    // The landform limits are changed on the object that getLandForm returns; the RMS, PDOP and
    // delay limits go to zero and the repeat count to one.
    SurveyParams limits = StoreConditionConfig.getInstance().getLandForm();
    limits.solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;
    limits.hrmsLimit = limits.vrmsLimit = limits.pdopLimit = 0;
    limits.delayLimit = 0;
    limits.repeatCount = 1;
    // The recorder is bound to the connected screen and made current before the record screen is
    // built and its OK clicked.
    PointRecorder.setCurrent(new LandformRecorder(screen));
    PointRecorder.getCurrent().onStart();
    Robolectric.buildActivity(RecordPointRailwayActivity.class).setup().get().findViewById(R.id.btn_ok).performClick();
  }
}
