package com.pellatec.device.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pellatec.base.AppGlobals;
import com.pellatec.base.AppId;
import com.pellatec.base.StringResources;
import com.pellatec.device.DeviceCloudClient;
import com.pellatec.device.DeviceType;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.survey.record.PointRecorder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Connects the DEMO receiver as the start and the connect screen do, for the tests that record from it or set it up. */
public final class DemoReceiver {
  private DemoReceiver() {
  }

  /** @return the screen that stands for the start; the receiver has given a position */
  public static Activity connect() throws InterruptedException {
    AppGlobals.context = RuntimeEnvironment.getApplication();
    Activity start = Robolectric.buildActivity(Activity.class).setup().get();
    StringResources.appContext = start;
    DeviceConnectManager.getInstance().init(start);
    DeviceCloudClient.getInstance(); // made on the main thread, as the app's start does
    DeviceConnectManager.getInstance().setConnectionType(ConnectionType.DEMO);
    DeviceConnectManager.getInstance().connectTo("");
    DeviceConnectManager.getInstance().reconnect();
    waitFor(() -> DeviceManager.getInstance().hasPosition());
    return start;
  }

  /** connect(), and the project database in folder opened as opening a project does */
  public static Activity connect(File folder) throws InterruptedException {
    Activity start = connect();
    assertTrue(SurveyDatabase.getInstance().openDatabase(folder + "/survey.PD"));
    PointDataManager.getInstance().reloadCache();
    return start;
  }

  /** Connects DEMO as a receiver of the given type, as the connect screen does, and sends the first queries the program queues. */
  public static void connectAndRead(Activity screen, DeviceType type) throws InterruptedException {
    // the receiver's first replies can start the phone-side NTRIP client: keep it on this machine
    NtripConfig.defaultIp = "127.0.0.1";
    NtripConfig.getInstance().setIp("127.0.0.1");
    GpsConfig.getInstance().setRtkType(type);
    StringResources.init(screen, AppId.APP_ID_SURPAD);
    DeviceConnectManager manager = DeviceConnectManager.getInstance();
    manager.init(RuntimeEnvironment.getApplication());
    manager.setDeviceType(type);
    manager.setConnectionType(ConnectionType.DEMO);
    assertTrue(manager.connectTo("DEMO") && manager.reconnect());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    Intent next = shadowOf(screen).getNextStartedActivity();
    while (!next.getComponent().getClassName().equals(CommandSendActivity.class.getName())) {
      next = shadowOf(screen).getNextStartedActivity(); // the connect's other screens (project parameters)
    }
    runCommandScreen(next);
  }

  /** Opens the command screen the program started and lets it send the queued commands (at most 60 s). */
  public static void runCommandScreen(Intent intent) throws InterruptedException {
    assertEquals(CommandSendActivity.class.getName(), intent.getComponent().getClassName());
    assertTrue(CommandQueue.getInstance().getQueueSize() > 0);
    Robolectric.buildActivity(CommandSendActivity.class, intent).setup();
    long end = System.currentTimeMillis() + 60000;
    do {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    } while (CommandQueue.getInstance().getQueueSize() > 0 && System.currentTimeMillis() < end);
    assertEquals(0, CommandQueue.getInstance().getQueueSize());
    Thread.sleep(500); // GETALL's answers that follow the awaited one are still being parsed
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Ends the connection, the recorder and the project database. */
  public static void disconnect() {
    DeviceConnectManager.getInstance().disconnect();
    PointRecorder.setCurrent(null);
    SurveyDatabase.getInstance().closeDatabase();
  }

  /** Runs the main looper until the condition holds, for at most 5 s. */
  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(condition.getAsBoolean());
  }
}
