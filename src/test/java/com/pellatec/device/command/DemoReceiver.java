package com.pellatec.device.command;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pellatec.base.AppGlobals;
import com.pellatec.base.StringResources;
import com.pellatec.device.DeviceCloudClient;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.project.data.PointDataManager;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.survey.record.PointRecorder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Connects the DEMO receiver as the start and the connect screen do, for the tests that record from it. */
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
