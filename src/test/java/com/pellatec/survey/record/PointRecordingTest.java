package com.pellatec.survey.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.command.DemoReceiver;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Points recorded from the DEMO receiver reach the project database with their coordinates. */
@RunWith(RobolectricTestRunner.class)
public class PointRecordingTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** the stored point is the recorded epoch of the DEMO receiver (near 23.12 N, 113.4 E) */
  private static void assertStored(PointRecord p, SurveyPoint recorded) {
    assertEquals(23.12, recorded.getBlh().getDLatitude(), 1e-3);
    assertEquals(113.4, recorded.getBlh().getDLongitude(), 1e-3);
    assertEquals(recorded.getXyh().getDx(), p.getX(), 1e-3);
    assertEquals(recorded.getXyh().getDy(), p.getY(), 1e-3);
    assertEquals(recorded.getXyh().getDh(), p.getH(), 1e-3);
  }

  @After
  public void disconnect() {
    DemoReceiver.disconnect();
  }

  private Activity connectDemo() throws Exception {
    Activity screen = DemoReceiver.connect(tmp.getRoot());
    return screen;
  }

  @Test
  public void quickAndTopoPointsAreStoredAndReadBack() throws Exception {
    Activity screen = connectDemo();
    // the DEMO receiver's first 20 epochs are DGNSS: accept them, as the settings screens let one
    StoreConditionConfig.getInstance().getQuick().solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;
    StoreConditionConfig.getInstance().getLandForm().solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;

    PointRecorder.setCurrent(new QuickRecorder(screen));
    PointRecorder.getCurrent().onStart();
    List<PointRecord> stored = SurveyDatabase.getInstance().getAllPoints();
    assertEquals(1, stored.size());
    assertEquals("1", stored.get(0).getName()); // named after the last point, counted on
    assertStored(stored.get(0), PointRecorder.getCurrent().getResult());

    Thread.sleep(1100); // the next epoch: one GPS time is stored once
    DemoReceiver.waitFor(() -> DeviceManager.getInstance().hasPosition());
    PointRecorder.setCurrent(new LandformRecorder(screen));
    PointRecorder.getCurrent().onStart();  // opens the record screen and averages the epoch
    assertTrue(PointRecorder.getCurrent().hasResult());
    PointRecorder.getCurrent().onFinish(); // the record screen's OK
    stored = SurveyDatabase.getInstance().getAllPoints();
    assertEquals(2, stored.size());
    assertEquals("2", stored.get(1).getName());
    assertStored(stored.get(1), PointRecorder.getCurrent().getResult());
    // the second point keeps its plane distance to the first (Point data's distance columns)
    double plane = Math.hypot(stored.get(1).getX() - stored.get(0).getX(), stored.get(1).getY() - stored.get(0).getY());
    assertTrue(plane > 0.01);
    assertEquals(plane, stored.get(1).getLastXyhDis(), 1e-6);
    assertEquals(plane, stored.get(1).getTotalXyhDis(), 1e-6);
    assertTrue(stored.get(1).getLastSpaceDis() > 0.01);
  }

  /** stop and go opens the record screen before its first epoch, also in line stakeout with the stake mileage as code */
  @Test
  public void stopAndGoRecordScreenOpensInLineStakeoutWithMileageCode() throws Exception {
    Activity screen = connectDemo();
    StoreConditionConfig config = StoreConditionConfig.getInstance();
    config.setPointAndCodeType(config.getPointNameAddStep(), 1); // the record settings' code: stake mileage
    WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_LINE);
    try {
      PointRecorder.setCurrent(new StopAndGoRecorder(screen));
      PointRecorder.getCurrent().onStart();
      Intent open = shadowOf(screen).getNextStartedActivity();
      RecordPointActivity page = Robolectric.buildActivity(RecordPointActivity.class, open).setup().get();
      assertEquals(page.getString(R.string.string_stop_and_go_point),
          ((TextView) page.findViewById(R.id.header_text_view)).getText().toString());
    } finally {
      config.setPointAndCodeType(config.getPointNameAddStep(), 0);
      WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_NULL);
    }
  }

  /** stop and go collects only while the receiver records its static data (status 502) */
  @Test
  public void stopAndGoWaitsForTheReceiversRecord() throws Exception {
    Activity screen = connectDemo();
    StoreConditionConfig.getInstance().getStopAndGo().repeatCount = 2;
    PointRecorder.setCurrent(new StopAndGoRecorder(screen));
    PointRecorder recorder = PointRecorder.getCurrent();
    recorder.onStart(); // asks the record status; DEMO answers 0501, not recording
    for (int i = 0; i < 8; i++) {
      Thread.sleep(300);
      recorder.onNewEpoch(); // each new epoch
    }
    assertEquals(501, ReceiverState.getInstance().settings.record.statusCode);
    assertEquals(0, recorder.getPointCount());

    DeviceConnectManager.getInstance().sendCommand("SET,DEVICE.RECORD.STARTRECORD\r\n");
    for (int i = 0; i < 40 && !recorder.hasResult(); i++) {
      Thread.sleep(300);
      recorder.onNewEpoch();
    }
    assertEquals(502, ReceiverState.getInstance().settings.record.statusCode);
    assertTrue(recorder.hasResult());
    recorder.onFinish(); // the record screen's OK
    assertStored(SurveyDatabase.getInstance().getAllPoints().get(0), recorder.getResult());
    // the averaged point keeps DEMO's base 22, about 2.2 km away, the satellites in use and the last sample's
    // HDOP, VDOP and satellites in view
    Cursor c = SurveyDatabase.getInstance().getDatabase().rawQuery("select Base_ID, DistancetoBase, Satellite_Locked, HDOP, VDOP, Satellite_Tracked from GPSCoordinate", null);
    assertTrue(c.moveToFirst());
    assertEquals(22, c.getInt(0));
    assertEquals(2218, c.getDouble(1), 5);
    assertEquals(27, c.getInt(2));
    assertEquals(0.5, c.getDouble(3), 1e-9);
    assertEquals(0.2, c.getDouble(4), 1e-9);
    assertEquals(33, c.getInt(5));
    c.close();
  }

  /** the point-stakeout record screen's vertical error row shows the point's vertical RMS, not its VDOP */
  @Test
  public void stakeoutRecordScreenShowsTheVerticalRms() throws Exception {
    Activity screen = connectDemo();
    StoreConditionConfig.getInstance().getLandForm().solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;
    // the DEMO receiver's GST and GSA give a vertical RMS of 0.09 m and a VDOP of 0.2
    DemoReceiver.waitFor(() -> DeviceManager.getInstance().getVrms() > 0 && DeviceManager.getInstance().getVdop() > 0);
    WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_POINT);
    try {
      PointRecorder.setCurrent(new LandformRecorder(screen));
      PointRecorder.getCurrent().onStart(); // opens the record screen
      Activity record = Robolectric.buildActivity(RecordPointActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
      assertEquals("0.09000", ((TextView) record.findViewById(R.id.textView_recordpoint12)).getText().toString());
    } finally {
      WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_NULL);
    }
  }

  private static void assertVerticalRms(Activity measure) throws InterruptedException {
    TextView v = measure.findViewById(R.id.textView_V);
    DemoReceiver.waitFor(() -> v.length() > 0);
    assertEquals("V:0.0900", v.getText().toString());
  }

  /** the control point and house corner measure screens show the vertical RMS beside the horizontal one, not the VDOP */
  @Test
  public void controlPointAndHouseCornerScreensShowTheVerticalRms() throws Exception {
    Activity screen = connectDemo();
    // the DEMO receiver's GST and GSA give a vertical RMS of 0.09 m and a VDOP of 0.2
    DemoReceiver.waitFor(() -> DeviceManager.getInstance().getVrms() > 0 && DeviceManager.getInstance().getVdop() > 0);
    PointRecorder.setCurrent(new ControlPointRecorder(screen));
    PointRecorder.getCurrent().onConfirm(); // opens the measure screen, which each epoch then reaches
    assertVerticalRms(Robolectric.buildActivity(ControlPointMeasureActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get());
    PointRecorder.setCurrent(new HouseCornerRecordMode(screen));
    PointRecorder.getCurrent().onConfirm();
    assertVerticalRms(Robolectric.buildActivity(HouseCornerPointMeasureActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get());
  }
}
