/*
 * Drives the static-data recording page against the demo receiver. Entering a name, an antenna
 * height, an interval or a duration and pressing start queues commands, and the command queue
 * sends them. The receiver's replies are parsed into the shared ReceiverState record, which the
 * tests poll until it matches. Pressing start again, or letting the chosen duration run out, stops
 * recording, and a later status query shows this. The receiver answers in real time while the
 * queue runs on the main looper, so every wait goes through runUntil.
 */
package com.pellatec.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.DemoReceiver;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.AppRecord;
import com.pellatec.surpad.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The static-data page sends its record settings to the DEMO receiver, which stores them and answers GETALL. */
@RunWith(RobolectricTestRunner.class)
public class RecordStaticDataTest {

  @After
  public void disconnect() {
    // Drops the demo connection after each test so that the next one starts with the manager
    // unconnected.
    DeviceConnectManager.getInstance().disconnect();
  }

  /** lets the receiver answer and the command queue poll (real time for the receiver, looper time for the queue) */
  private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
    // Runs up to 300 rounds of 20 ms real sleep plus 100 ms of looper time before giving up: about
    // 6 s of real time and 30 s of simulated time.
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    // Fails the test if the condition never came true within those rounds.
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void startSendsTheSettingsAndStopEndsTheRecord() throws Exception {
    DemoReceiver.connect();

    RecordStaticDataActivity page = Robolectric.buildActivity(RecordStaticDataActivity.class).setup().get();
    ((EditText) page.findViewById(R.id.editText_name)).setText("ST01");
    ((EditText) page.findViewById(R.id.editText_MeasureHeight)).setText("1.5");
    ((GeoDropDownSpinner) page.findViewById(R.id.spinner_Collection_interval)).selectById(15000);
    page.findViewById(R.id.btn_start).performClick();
    TextView button = page.findViewById(R.id.btn_start);
    assertEquals(page.getString(R.string.button_stop), button.getText().toString());

    // the queue ends with GETALL: the receiver's answers are read back into the receiver state
    AppRecord record = ReceiverState.getInstance().settings.record;
    // An empty queue alone is not enough, because the record fields change only once the GETALL
    // replies have been parsed, so they are checked as well.
    runUntil(() -> CommandQueue.getInstance().getQueueSize() == 0 && "ST01".equals(record.pointName)
        && record.statusCode == 502 // recording
        && record.interval == 15000 && Math.abs(record.antMeasure.getMeasureHeight() - 1.5) < 1e-9);

    page.findViewById(R.id.btn_start).performClick();
    assertEquals(page.getString(R.string.button_start), button.getText().toString());
    // Lets the stop commands drain before the status is asked for.
    runUntil(() -> CommandQueue.getInstance().getQueueSize() == 0);
    // The record status is read back only when requested, so it is queried directly here.
    DeviceConnectManager.getInstance().sendCommand("GET,DEVICE.RECORD.STATUS\r\n");
    runUntil(() -> record.statusCode == 501);
  }

  @Test
  public void recordEndsWhenTheChosenTimeRunsOut() throws Exception {
    DemoReceiver.connect();

    RecordStaticDataActivity page = Robolectric.buildActivity(RecordStaticDataActivity.class).setup().get();
    ((EditText) page.findViewById(R.id.editText_name)).setText("ST02");
    ((GeoDropDownSpinner) page.findViewById(R.id.spinner_time)).selectById(300); // 5min
    page.findViewById(R.id.btn_start).performClick();
    AppRecord record = ReceiverState.getInstance().settings.record;
    runUntil(() -> CommandQueue.getInstance().getQueueSize() == 0 && "ST02".equals(record.pointName)
        && record.statusCode == 502);

    // the countdown runs out and the page closes
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(305));
    assertTrue(page.isFinishing());
    runUntil(() -> CommandQueue.getInstance().getQueueSize() == 0);
    DeviceConnectManager.getInstance().sendCommand("GET,DEVICE.RECORD.STATUS\r\n");
    runUntil(() -> record.statusCode == 501);
  }
}
