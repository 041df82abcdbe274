/*
 * Drives the DEMO receiver through the real connection path: DeviceConnectManager is told to use
 * the DEMO link, and the tests then read what arrives in DeviceManager and ReceiverState, or
 * follow the EventBus events that CommandQueue posts. Some tests send command lists built by
 * DeviceProtocol. Others type values into BaseSetActivity or StaticSetActivity, follow the
 * CommandSendActivity that the screen starts, and read the receiver's answer back from
 * ReceiverState. DeviceConnectManager, ReceiverState, CommandQueue and GpsConfig are singletons
 * shared by all tests, so each test sets the connection type and device type it needs, and
 * tearDown disconnects afterwards.
 */
package com.pellatec.device.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.pellatec.base.Crc32;
import com.pellatec.base.StringResources;
import com.pellatec.device.DeviceType;
import com.pellatec.device.activity.DeviceConnectActivity;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.config.AppConfig;
import com.pellatec.device.config.AppRecord;
import com.pellatec.device.config.RoverConfig;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.device.gnss.DeviceManager;
import com.pellatec.device.result.StatusCodes;
import com.pellatec.device.rtk_setting.BaseSetActivity;
import com.pellatec.device.rtk_setting.StaticSetActivity;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/** The DEMO receiver joined as the connect screen joins it: DeviceConnectManager, parser, DeviceManager, and the settings screens that send to it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectManagerTest {
  /**
   * Filled by onEvent while the test is registered on the default EventBus; runQueue takes events
   * from it with a timeout on the test thread.
   */
  private final BlockingQueue<DeviceEvents.LevelDetailEvent> levels = new LinkedBlockingQueue<>();

  /**
   * EventBus delivers each LevelDetailEvent here only after register(this), which the queue tests
   * call after connecting.
   */
  public void onEvent(DeviceEvents.LevelDetailEvent event) {
    levels.add(event);
  }

  private void connectDemo() {
    StringResources.context = RuntimeEnvironment.getApplication(); // as the start screen sets it
    DeviceConnectManager manager = DeviceConnectManager.getInstance();
    // The connection type must be set before connectTo and reconnect, because DEMO takes the empty
    // address that LOCAL also takes in the GPS test.
    manager.setConnectionType(ConnectionType.DEMO);
    manager.connectTo("");
    manager.reconnect();
  }

  /** Runs the queue and returns its first event past progress, asserting that it finished, not timed out (2). */
  private DeviceEvents.LevelDetailEvent runQueue(ArrayList<Command> commands) throws InterruptedException {
    // setQueue replaces the singleton queue's contents, so commands left over from an earlier test
    // are not sent.
    CommandQueue.getInstance().setQueue(commands);
    assertTrue(CommandQueue.getInstance().startQueue());
    DeviceEvents.LevelDetailEvent e;
    do {
      // Level 0 events only report progress and are skipped; a null after 5 s with no event ends
      // the loop and fails the next assert.
      e = levels.poll(5, TimeUnit.SECONDS);
    } while (e != null && e.getLevel() == 0);
    assertTrue("no answer", e != null);
    assertEquals(1, e.getLevel()); // finished, not timed out (2)
    return e;
  }

  @After
  public void tearDown() {
    // The manager is a singleton, so a link left open would keep feeding DeviceManager in the next
    // test.
    DeviceConnectManager.getInstance().disconnect();
    EventBus.getDefault().unregister(this);
  }

  @Test
  public void connectingTheDemoReceiverGivesAPositionFixAndATime() throws Exception {
    connectDemo();
    DeviceManager gnss = DeviceManager.getInstance();
    // the first epoch comes before the first ZDA: wait for one that carries the date
    for (int i = 0; i < 50 && (!gnss.hasValidPosition() || gnss.getDatatime().getYear() == 0); i++)
      Thread.sleep(100);
    // The wait loop above allows up to 50 × 100 ms = 5 s; if the fix or date has not come by then,
    // these asserts fail rather than the loop.
    assertTrue(gnss.isConnected());
    assertTrue(gnss.hasValidPosition());
    assertEquals(23.12, gnss.getLatitude(), 1e-4);
    assertEquals(113.4, gnss.getLongitude(), 1e-4);
    GnssDataTime t = gnss.getDatatime();
    // Month and day are joined without zero padding, so March 15 reads as "2017-3-15".
    assertEquals("2017-3-15", t.getYear() + "-" + t.getMonth() + "-" + t.getDay());
  }

  @Test
  public void aQueuedCommandIsAnsweredByTheDemoReceiver() throws Exception {
    connectDemo();
    EventBus.getDefault().register(this);
    // the SBAS choice of the differential dialog: select no data link, then read everything back
    ArrayList<Command> commands = DeviceProtocol.getInstance().buildNetworkCommands(true);
    // The finished event's detail names the command the queue reports, which for this list is the
    // first one built.
    String first = commands.get(0).description;
    assertEquals(first, runQueue(commands).getDetail());
  }

  @Test
  public void theBaseStartIsAnsweredWithTheReplyItWaitsFor() throws Exception {
    connectDemo();
    EventBus.getDefault().register(this);
    AppConfig c = ReceiverState.getInstance().settings;
    ArrayList<Command> commands = DeviceProtocol.getInstance().buildFullConfigCommands(c.baseConfig, c.outputConfig, c.settings, c.ntripConfig);
    // Only the base-start command is kept, so the single finished event (level 1, not 2) shows
    // that DEMO sent the reply this command waits for.
    commands.removeIf(command -> !command.text.equals("SET,DEVICE.STARTBASE"));
    runQueue(commands);
  }

  @Test
  public void turningThePhonesGpsOffEndsItsLink() throws Exception {
    Activity start = Robolectric.buildActivity(Activity.class).setup().get();
    LocationManager location = (LocationManager) start.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    DeviceConnectManager manager = DeviceConnectManager.getInstance();
    manager.init(start);
    // LOCAL is the phone's own GPS, so the link depends on the GPS provider that the shadow
    // LocationManager has just enabled.
    manager.setConnectionType(ConnectionType.LOCAL);
    manager.connectTo("");
    manager.reconnect();
    assertEquals(StatusCodes.ResultCode.SUCCESS, manager.getConnectState());
    shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    // Idling the main looper delivers the provider change to the manager before the state is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(StatusCodes.ResultCode.FAIL, manager.getConnectState());
  }

  @Test
  public void theCloudUploadChecksumIsTheCrc8OfItsText() {
    // CRC-8 of the polynomial 0x31 from 0xFF (CRC-8/NRSC-5): "123456789" gives 0xF7
    assertEquals((byte) 0xF7, Crc32.checksumByte("123456789".getBytes(), 0, 9));
  }

  @Test
  public void aBaseIdTypedOnTheBaseScreenReachesTheReceiver() throws Exception {
    // Connecting first lets the GETALL queue fill ReceiverState, so the base screen opens with the
    // receiver's current settings.
    DemoReceiver.connectAndRead(Robolectric.buildActivity(Activity.class).setup().get(), DeviceType.TYPE_RTK_GEO);
    BaseSetActivity base = Robolectric.buildActivity(BaseSetActivity.class).setup().get();
    ((EditText) base.findViewById(R.id.edittext1)).setText("0042");
    base.findViewById(R.id.button_OK).performClick();
    // OK starts the command screen with the queued SET commands; runCommandScreen sends them and
    // waits for the queue to empty.
    DemoReceiver.runCommandScreen(shadowOf(base).getNextStartedActivity());
    assertEquals("0042", ReceiverState.getInstance().settings.base.siteId); // DEMO's GPS.BASE.SITE_ID
  }

  @Test
  public void aMeasuredHeightTypedOnTheStaticScreenReachesTheReceiverToTheMillimetre() throws Exception {
    DemoReceiver.connectAndRead(Robolectric.buildActivity(Activity.class).setup().get(), DeviceType.TYPE_RTK_GEO);
    StaticSetActivity screen = Robolectric.buildActivity(StaticSetActivity.class).setup().get();
    ((EditText) screen.findViewById(R.id.editText_Measuringheight)).setText("1.001");
    screen.findViewById(R.id.button_OK).performClick();
    DemoReceiver.runCommandScreen(shadowOf(screen).getNextStartedActivity());
    // the queue ends with GETALL: DEMO's DEVICE.ANT_MEASURE "type|millimetres" as parsed
    assertEquals(1.001, ReceiverState.getInstance().settings.record.antMeasure.getHeight(), 1e-9);
  }

  @Test
  public void theStaticScreenShowsTheRecordSettingsTheReceiverReplied() throws Exception {
    DemoReceiver.connectAndRead(Robolectric.buildActivity(Activity.class).setup().get(), DeviceType.TYPE_RTK_GEO);
    AppRecord record = ReceiverState.getInstance().settings.record; // DEMO's DEVICE.RECORD.* as parsed
    StaticSetActivity screen = Robolectric.buildActivity(StaticSetActivity.class).setup().get();
    assertEquals(record.pointName, ((EditText) screen.findViewById(R.id.editText_PointName)).getText().toString());
    // The screen shows numbers in their default string form, so an angle parsed as 10 must appear
    // as "10" in the field.
    assertEquals(record.cutAngle + "", ((EditText) screen.findViewById(R.id.editText_Static_Angle)).getText().toString());
    assertEquals(record.pdopThreshold + "", ((EditText) screen.findViewById(R.id.editText_PDOP)).getText().toString());
  }

  @Test
  public void theStaticScreenOpensForAReceiverRecordingEveryThreeSeconds() throws Exception {
    DemoReceiver.connectAndRead(Robolectric.buildActivity(Activity.class).setup().get(), DeviceType.TYPE_RTK_GEO);
    AppConfig c = ReceiverState.getInstance().settings;
    // The copy is edited instead of ReceiverState's own config, so the 3000 read back below can
    // only come from the receiver's reply.
    RoverConfig job = new RoverConfig(c.roverConfig);
    job.dataTimeout = 3000; // a static job recording every 3 s, a rate the screen's list lacks
    CommandQueue.getInstance().setQueue(DeviceProtocol.getInstance().buildGnssConfigCommands(job, c.ntripConfig));
    // No screen starts this queue, so the command screen is opened directly with a bare Intent.
    DemoReceiver.runCommandScreen(new Intent(RuntimeEnvironment.getApplication(), CommandSendActivity.class));
    assertEquals(3000, ReceiverState.getInstance().settings.roverConfig.dataTimeout); // DEMO's DEVICE.RECORD.INTERVAL, read back
    StaticSetActivity screen = Robolectric.buildActivity(StaticSetActivity.class).setup().get();
    // The screen reaching its fields after setup, with the point name filled in, shows that it
    // opened with an interval not in its list.
    assertEquals(ReceiverState.getInstance().settings.record.pointName, ((EditText) screen.findViewById(R.id.editText_PointName)).getText().toString());
  }

  @Test
  public void aRecordIntervalOfZeroHertzIsDroppedAndTheIntervalKept() {
    ReceiverState state = ReceiverState.getInstance();
    // 5 Hz gives an interval of 1000 / 5 = 200 ms; the 0 Hz reply that follows is ignored, so the
    // 200 stays.
    state.applyCommand("@GNSS,GET,DEVICE.RECORD.INTERVAL,OK,5Hz*A0");
    state.applyCommand("@GNSS,GET,DEVICE.RECORD.INTERVAL,OK,0Hz*A0"); // as DEMO answers after SET ...,0Hz
    assertEquals(200, state.settings.roverConfig.dataTimeout);
  }

  @Test
  public void theConnectScreenAsksForFineLocationForTheInternalGpsButNotForDemo() {
    StringResources.context = RuntimeEnvironment.getApplication(); // as the start screen sets it
    DeviceConnectManager.getInstance().init(RuntimeEnvironment.getApplication());
    GpsConfig.getInstance().setRtkType(DeviceType.TYPE_GPS);
    GpsConfig.getInstance().setGpsType(ConnectionType.LOCAL);
    Activity screen = Robolectric.buildActivity(DeviceConnectActivity.class).setup().get();
    screen.findViewById(R.id.button_connect).performClick();
    // The internal GPS (TYPE_GPS over LOCAL) makes the connect button ask for fine location before
    // it connects.
    assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    GpsConfig.getInstance().setRtkType(DeviceType.TYPE_RTK_GEO);
    GpsConfig.getInstance().setGpsType(ConnectionType.DEMO);
    // A new activity is built because the last requested permission is recorded per activity; the
    // DEMO screen starts with none.
    screen = Robolectric.buildActivity(DeviceConnectActivity.class).setup().get();
    screen.findViewById(R.id.button_connect).performClick();
    assertNull(shadowOf(screen).getLastRequestedPermission());
    // DEMO connected without a permission request and turned on automatic reconnection.
    assertTrue(DeviceConnectManager.getInstance().isAutoReconnect());
    screen.findViewById(R.id.button_connect).performClick(); // disconnects
  }

  @Test
  public void aQuickConnectToTheWifiNetworkThePhoneIsOnLeavesTheDisconnectButtonUsable() {
    Context app = RuntimeEnvironment.getApplication();
    StringResources.context = app; // as the start screen sets it
    DeviceConnectManager.getInstance().init(app);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    WifiConfiguration joined = new WifiConfiguration();
    // WifiConfiguration keeps an SSID in double quotes, while the WifiInfo below takes the bare
    // name.
    joined.SSID = "\"S1234567890X\""; // the receiver's network, which the phone is on
    wifi.addNetwork(joined);
    WifiInfo on = ShadowWifiInfo.newInstance();
    shadowOf(on).setSSID("S1234567890X");
    shadowOf(wifi).setConnectionInfo(on);
    // A scan result with the same name makes the receiver's network visible to the quick connect.
    shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("S1234567890X", "00:11:22:33:44:55", "", -40, 2412)));
    GpsConfig.getInstance().setRtkType(DeviceType.TYPE_RTK_GEO);
    GpsConfig.getInstance().setGpsType(ConnectionType.WIFI);
    Activity screen = Robolectric.buildActivity(DeviceConnectActivity.class).setup().get();
    screen.findViewById(R.id.button_connect_q).performClick();
    // The broadcast hands the scan results to the screen, and idling the looper lets it act on
    // them before the asserts run.
    app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(DeviceConnectManager.getInstance().isAutoReconnect());
    // After a quick connect the connect button stays enabled, so it can still be used to
    // disconnect.
    assertTrue(screen.findViewById(R.id.button_connect).isEnabled());
    screen.findViewById(R.id.button_connect).performClick(); // disconnects
  }

  @Test
  public void aSokkiaReceiversStartCommandsAwaitTheEchoWithItsLength() {
    DeviceConnectManager manager = DeviceConnectManager.getInstance();
    manager.setDeviceType(DeviceType.TYPE_RTK_SOKKIA_GCX2);
    ArrayList<Command> start = DeviceProtocol.getInstance().buildStartCommands(true);
    // The device type is reset at once, so later tests in the same run are not built for the
    // Sokkia type.
    manager.setDeviceType(DeviceType.TYPE_RTK_GEO);
    assertEquals("RE00A%UNLOGALL%", start.get(0).reply); // "UNLOGALL" and its two '%': 10 characters
    // "SET BTSP A CMD" (14 characters) plus its two '%' makes 16, which is 010 in hexadecimal.
    assertEquals("RE010%SET BTSP A CMD%", start.get(1).reply);
  }
}
