package com.pellatec.survey.record;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pellatec.device.command.DemoReceiver;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.config.StoreConditionConfig;
import com.pellatec.surpad.config.SurveyParams;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

/** Continuous recording from the DEMO receiver stores a point every interval, each named on from the last. */
@RunWith(RobolectricTestRunner.class)
public class ContinuousRecordingTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void disconnect() {
    DemoReceiver.disconnect();
  }

  @Test
  public void aPointEveryTwoSeconds() throws Exception {
    Activity screen = DemoReceiver.connect(tmp.getRoot());
    // the settings screen's choice: DGNSS or better, no RMS/PDOP/age limits, by time, 2 s
    SurveyParams settings = StoreConditionConfig.getInstance().getContinuum();
    settings.solutionStatus = GnssSolutionStatus.ST_DGPS_FIX;
    settings.hrmsLimit = settings.vrmsLimit = settings.pdopLimit = 0;
    settings.delayLimit = 0;
    settings.outputMode = 0;
    settings.stepLength = 2;

    PointRecorder.setCurrent(new ContinuumRecordMode(screen));
    PointRecorder recorder = PointRecorder.getCurrent();
    recorder.onStart();  // the record button: the first point opens the record screen
    recorder.onFinish(); // its OK: stored, and continuous collection starts
    // each new epoch reaches the recorder (DeviceConnectManager calls onNewEpoch)
    DemoReceiver.waitFor(() -> SurveyDatabase.getInstance().getAllPoints().size() >= 3);
    DemoReceiver.waitFor(() -> SurveyDatabase.getInstance().getAllPoints().size() >= 4);
    recorder.onPause();

    List<PointRecord> stored = SurveyDatabase.getInstance().getAllPoints();
    for (int i = 1; i < stored.size(); i++) {
      assertEquals(String.valueOf(i + 1), stored.get(i).getName());
      assertEquals(2, ChronoUnit.SECONDS.between(time(stored.get(i - 1)), time(stored.get(i))));
    }
  }

  /** the GPS time of day of a point's epoch ("yyyy-MM-dd HH:mm:ss") */
  private static LocalTime time(PointRecord p) {
    return LocalTime.parse(p.getStartTime().substring(p.getStartTime().length() - 8));
  }
}
