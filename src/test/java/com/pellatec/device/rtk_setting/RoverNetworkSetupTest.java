/*
 * Drives the receiver settings screens under Robolectric against the demo receiver. Most tests
 * connect with connectAndRead, change views on a screen, press OK and then run the started command
 * screen with runCommandScreen, after which they read the values back from ReceiverState. Other
 * tests check only what a screen stores in or loads from the GpsConfigManager configuration, or
 * what it shows or reports. A sub-screen is built from the intent its parent started, and its OK
 * is pressed before the parent's OK. ReceiverState and the connection manager are shared
 * instances, so tearDown disconnects after each test.
 */
package com.pellatec.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pellatec.device.command.DemoReceiver.connectAndRead;
import static com.pellatec.device.command.DemoReceiver.runCommandScreen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pellatec.device.DeviceType;
import com.pellatec.device.command.ConnectionType;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.device.config.ConnectionConfig;
import com.pellatec.device.config.NetworkType;
import com.pellatec.device.config.SurveyConfig;
import com.pellatec.device.config.Settings;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Receiver settings screens (rover, base and dual network, radio, Wi-Fi, working mode, data link), sent to the demo receiver and read back from its replies. */
@RunWith(RobolectricTestRunner.class)
public class RoverNetworkSetupTest {

    @After
    public void tearDown() {
        DeviceConnectManager.getInstance().disconnect();
        DeviceConnectManager.getInstance().setConnectionType(ConnectionType.COM); // the next DEMO connection is a fresh receiver
    }

    @Test
    public void ntripSettingsReachTheReceiverAndComeBackInItsReplies() throws Exception {
        // The SettingDeviceM5 extra is set on the screen's intent to match the TYPE_M5_GEO device
        // type that the connection uses.
        RoverNetworkSetActivity screen = Robolectric.buildActivity(RoverNetworkSetActivity.class,
                new Intent().putExtra("SettingDeviceM5", true)).setup().get();
        connectAndRead(screen, DeviceType.TYPE_M5_GEO);

        screen.findViewById(R.id.radioButton_Ntrip).performClick();
        ((EditText) screen.findViewById(R.id.edittext_IP)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.edittext_Port)).setText("2101");
        ((EditText) screen.findViewById(R.id.edittext_MountPoint)).setText("RTCM32");
        ((EditText) screen.findViewById(R.id.edittext_User)).setText("ROVER");
        ((EditText) screen.findViewById(R.id.edittext_Password)).setText("SECRET");
        screen.findViewById(R.id.button_OK).performClick();
        // the queue ends with GETALL: the receiver's replies carry the values it now holds
        // (the demo receiver upper-cases what it stores, hence upper-case user and password)
        runCommandScreen(shadowOf(screen).getNextStartedActivity());

        // ReceiverState is filled from the receiver's replies, so these assertions check the round
        // trip through the receiver rather than the screen's own fields.
        ReceiverState receiver = ReceiverState.getInstance();
        assertEquals("127.0.0.1", receiver.settings.link.network.mountPoint.server.address);
        assertEquals(2101, receiver.settings.link.network.mountPoint.server.port);
        assertEquals("RTCM32", receiver.settings.link.network.mountPoint.mountPoint);
        assertEquals("ROVER", receiver.settings.link.network.mountPoint.auth.user);
        assertEquals("SECRET", receiver.settings.link.network.mountPoint.auth.pass);
    }

    @Test
    public void aRadioChannelAndFecSetOnTheRoverScreenReachTheReceiver() throws Exception {
        connectAndRead(Robolectric.buildActivity(Activity.class).setup().get(), DeviceType.TYPE_RTK_GEO);
        RoverSetActivity rover = Robolectric.buildActivity(RoverSetActivity.class).setup().get();
        ((Spinner) rover.findViewById(R.id.spinner1)).setSelection(2); // Radio (UHF)
        // Runs the work that the selection posted to the main looper before btn_set is pressed, so
        // the button acts on the new choice.
        shadowOf(Looper.getMainLooper()).idle();
        rover.findViewById(R.id.btn_set).performClick();
        // The radio screen is built from the intent the rover screen started, so it opens with
        // whatever extras the rover screen passed.
        RadioSetActivity radio = Robolectric.buildActivity(RadioSetActivity.class,
                shadowOf(rover).getNextStartedActivity()).setup().get();
        Spinner channel = (Spinner) radio.findViewById(R.id.spinner1);
        // Spinner positions count from zero: position 7 is the receiver's channel 8. The later
        // setSelection(6) picks channel 7, which is why the state is then expected to hold 7.
        assertEquals("the receiver's channel 8", 7, channel.getSelectedItemPosition());
        channel.setSelection(6); // Channel 7
        ((Spinner) radio.findViewById(R.id.spinner3)).setSelection(0); // SATEL
        ((Spinner) radio.findViewById(R.id.spinner_fec)).setSelection(1); // ON
        // The radio screen's OK is pressed before the rover screen's; only the rover screen's OK
        // starts the command screen that runs next.
        radio.findViewById(R.id.button_OK).performClick();
        rover.findViewById(R.id.button_OK).performClick();
        runCommandScreen(shadowOf(rover).getNextStartedActivity());
        assertEquals(7, ReceiverState.getInstance().settings.link.radio.radioChannel);
        // FEC is read back from the receiver's reply rather than from the screen.
        assertTrue("DEMO's RADIO.FEC, read back", ReceiverState.getInstance().settings.link.radio.fec);
    }

    @Test
    public void theWifiScreenShowsTheWifiSettingsTheReceiverReplied() throws Exception {
        connectAndRead(Robolectric.buildActivity(Activity.class).setup().get(), DeviceType.TYPE_M5_GEO);
        WiFiModeSettingActivity screen = Robolectric.buildActivity(WiFiModeSettingActivity.class).setup().get();
        ViewGroup modes = screen.findViewById(R.id.geo_spinner_wifi_mode);
        // The mode spinner sits inside the geo_spinner_wifi_mode layout, so its inner
        // spinner_drop_down is looked up there; three modes are expected.
        assertEquals(3, ((Spinner) modes.findViewById(R.id.spinner_drop_down)).getCount());
        // The editable spinner's text is expected to show DEMO_FIELD, as replied by the demo
        // receiver.
        assertEquals("DEMO_FIELD", ((EditText) screen.findViewById(R.id.layout_editable_spinner_edit)).getText().toString());
    }

    @Test
    public void workingModeOnARoverOpensNoEmptySendingWindow() throws Exception {
        connectAndRead(Robolectric.buildActivity(Activity.class).setup().get(), DeviceType.TYPE_RTK_GEO);
        // Connecting starts screens of its own. Clearing them means the assertNull below sees only
        // what the working-mode screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the connect's own screens
        WorkPatternSetActivity screen = Robolectric.buildActivity(WorkPatternSetActivity.class).setup().get();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aCasterTypedOnTheRoverNetworkScreenReachesTheReceiver() throws Exception {
        connectAndRead(Robolectric.buildActivity(Activity.class).setup().get(), DeviceType.TYPE_RTK_GEO);
        RoverSetActivity rover = Robolectric.buildActivity(RoverSetActivity.class).setup().get();
        ((Spinner) rover.findViewById(R.id.spinner1)).setSelection(1); // Network
        shadowOf(Looper.getMainLooper()).idle();
        rover.findViewById(R.id.btn_set).performClick();
        RoverNetworkSetActivity network = Robolectric.buildActivity(RoverNetworkSetActivity.class,
                shadowOf(rover).getNextStartedActivity()).setup().get();
        ConnectionConfig held = ReceiverState.getInstance().settings.link.network;
        EditText ip = network.findViewById(R.id.edittext_IP);
        // Before any edit, the network screen must show the caster address that the receiver
        // already holds, read from the same ReceiverState.
        assertEquals("the receiver's caster", held.mountPoint.server.address, ip.getText().toString());
        ip.setText("127.0.0.9");
        ((EditText) network.findViewById(R.id.edittext_Port)).setText("2102");
        ((EditText) network.findViewById(R.id.edittext_MountPoint)).setText("MP9");
        network.findViewById(R.id.button_OK).performClick();
        rover.findViewById(R.id.button_OK).performClick();
        runCommandScreen(shadowOf(rover).getNextStartedActivity());
        // held is read again instead of reusing the reference taken before OK, so the check sees
        // whatever object the replies leave in ReceiverState.
        held = ReceiverState.getInstance().settings.link.network;
        // Address, port and mount point are joined into one string so that a failure shows all
        // three at once.
        assertEquals("127.0.0.9:2102/MP9", held.mountPoint.server.address + ":" + held.mountPoint.server.port + "/" + held.mountPoint.mountPoint);
    }

    @Test
    public void theDualScreenListsTheWifiNetworksTheReceiverReplied() throws Exception {
        connectAndRead(Robolectric.buildActivity(Activity.class).setup().get(), DeviceType.TYPE_RTK_GEO);
        BaseSetActivity base = Robolectric.buildActivity(BaseSetActivity.class).setup().get();
        ((Spinner) base.findViewById(R.id.spinner1)).setSelection(4); // Network + radio
        shadowOf(Looper.getMainLooper()).idle();
        base.findViewById(R.id.btn_set).performClick();
        DualSetActivity dual = Robolectric.buildActivity(DualSetActivity.class,
                shadowOf(base).getNextStartedActivity()).setup().get();
        // The SSID spinner is the inner spinner of the geo_spinner_wifi_ssid layout. Its first two
        // items are expected to be the demo receiver's two network names, in this order.
        Spinner wifi = dual.findViewById(R.id.geo_spinner_wifi_ssid).findViewById(R.id.layout_editable_spinner_spinner);
        assertEquals("DEMO_FIELD|DEMO_OFFICE", wifi.getItemAtPosition(0) + "|" + wifi.getItemAtPosition(1));
        // With networks listed, the WIFI option is expected to be enabled.
        assertTrue(dual.findViewById(R.id.radioButton_WIFI).isEnabled());
    }

    @Test
    public void theDataLinkScreenOfABaseReceiverOpensAsBase() throws Exception {
        connectAndRead(Robolectric.buildActivity(Activity.class).setup().get(), DeviceType.TYPE_RTK_GEO);
        BaseSetActivity base = Robolectric.buildActivity(BaseSetActivity.class).setup().get();
        ((Spinner) base.findViewById(R.id.spinner1)).setSelection(0); // no data link
        shadowOf(Looper.getMainLooper()).idle();
        // OK is pressed straight away, without btn_set, since position 0 has no data link to set
        // up.
        base.findViewById(R.id.button_OK).performClick();
        runCommandScreen(shadowOf(base).getNextStartedActivity()); // the receiver becomes a base
        // A new data link screen is built after the commands run, so its working mode field
        // reflects the state the base commands left.
        DataLink_Set_Activity dataLink = Robolectric.buildActivity(DataLink_Set_Activity.class).setup().get();
        assertEquals(dataLink.getString(R.string.string_work_mode_base),
                ((TextView) dataLink.findViewById(R.id.edittext_WorkMode)).getText().toString());
    }

    @Test
    public void aRelayFecSetOnTheRoverNetworkScreenShowsOnTheRadioScreen() throws Exception {
        connectAndRead(Robolectric.buildActivity(Activity.class).setup().get(), DeviceType.TYPE_RTK_GEO);
        // Opened directly, without an intent from a rover screen.
        RoverNetworkSetActivity network = Robolectric.buildActivity(RoverNetworkSetActivity.class).setup().get();
        ((ToggleButton) network.findViewById(R.id.mTogBtn_Relay)).setChecked(true);
        ((Spinner) network.findViewById(R.id.spinner3)).setSelection(0); // SATEL
        ((Spinner) network.findViewById(R.id.spinner_fec)).setSelection(1); // ON
        network.findViewById(R.id.button_OK).performClick();
        RadioSetActivity radio = Robolectric.buildActivity(RadioSetActivity.class).setup().get();
        // No command screen runs between the two screens, so the FEC choice has to carry over from
        // the network screen's OK alone. Position 1 is the ON chosen above.
        assertEquals(1, ((Spinner) radio.findViewById(R.id.spinner_fec)).getSelectedItemPosition());
    }

    @Test
    public void aHuaceCasterPasswordSavedOnTheDualScreenIsShownWhenItOpensAgain() throws Exception {
        // The network type is set on the shared configuration before the screen is built, so the
        // screen is built for that type.
        GpsConfigManager.getInstance().getGpsConfig().dataLink.network.networkType = NetworkType.Huace;
        DualSetActivity dual = Robolectric.buildActivity(DualSetActivity.class).setup().get();
        ((EditText) dual.findViewById(R.id.edittext_BasePassword)).setText("HC-PASS");
        dual.findViewById(R.id.button_OK).performClick();
        // A second, fresh screen is built rather than reusing the first, so the password has to
        // come from what OK saved, not from the first screen's field.
        dual = Robolectric.buildActivity(DualSetActivity.class).setup().get();
        assertEquals("HC-PASS", ((EditText) dual.findViewById(R.id.edittext_BasePassword)).getText().toString());
    }

    @Test
    public void anEmptyRetryIntervalOnTheG99DualScreenIsReportedAndTheScreenStays() throws Exception {
        DualSetActivity_G99 dual = Robolectric.buildActivity(DualSetActivity_G99.class).setup().get();
        ((EditText) dual.findViewById(R.id.edittext3)).setText("");
        dual.findViewById(R.id.button_OK).performClick();
        assertEquals("Invalid retry interval", ShadowToast.getTextOfLatestToast());
        // isFinishing being false shows that OK did not close the screen after reporting the
        // error.
        assertFalse(dual.isFinishing());
    }

    @Test
    public void okOnTheFoifRadioScreenKeepsTheFrequencyOfChannelOne() throws Exception {
        SurveyConfig radio = GpsConfigManager.getInstance().getGpsConfig().settings.survey;
        // sampleCount is set to 3 while frequencies[0] is kept aside. The screen is expected to
        // show and keep that first frequency regardless.
        radio.sampleCount = 3; // channel 3
        double first = radio.frequencies[0];
        FoifRadioSetActivity screen = Robolectric.buildActivity(FoifRadioSetActivity.class).setup().get();
        assertEquals(String.valueOf(first), ((EditText) screen.findViewById(R.id.edittext_Channel)).getText().toString());
        screen.findViewById(R.id.button_OK).performClick();
        // A delta of 0 requires the value to come back unchanged after OK.
        assertEquals(first, GpsConfigManager.getInstance().getGpsConfig().settings.survey.frequencies[0], 0);
    }

    @Test
    public void aRelayOnARadioWithoutAProtocolListIsSaved() throws Exception {
        connectAndRead(Robolectric.buildActivity(Activity.class).setup().get(), DeviceType.TYPE_RTK_GEO);
        // The radio model is set after connectAndRead, so it overrides whatever the connection
        // read.
        ReceiverState.getInstance().satelliteInfo.radio.model = "HX-DU8608"; // a radio model the screen has no protocol list for
        // The protocol value is taken before the screen opens, so the test can check that OK
        // leaves it unchanged when the screen has no list to pick from.
        int protocol = GpsConfigManager.getInstance().getGpsConfig().dataLink.radio.satellites;
        RoverNetworkSetActivity network = Robolectric.buildActivity(RoverNetworkSetActivity.class).setup().get();
        ((ToggleButton) network.findViewById(R.id.mTogBtn_Relay)).setChecked(true);
        network.findViewById(R.id.button_OK).performClick();
        Settings dataLink = GpsConfigManager.getInstance().getGpsConfig().dataLink;
        // The relay toggle is expected to land in network.reconnect.
        assertTrue(dataLink.network.reconnect);
        assertEquals(protocol, dataLink.radio.satellites);
    }
}
