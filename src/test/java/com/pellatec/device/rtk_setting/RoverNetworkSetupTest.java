package com.pellatec.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pellatec.base.AppId;
import com.pellatec.base.StringResources;
import com.pellatec.device.DeviceType;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.command.CommandQueue;
import com.pellatec.device.command.ConnectionType;
import com.pellatec.device.command.DeviceConnectManager;
import com.pellatec.device.command.ReceiverState;
import com.pellatec.surpad.R;
import com.pellatec.surpad.config.GpsConfig;
import com.pellatec.surpad.config.NtripConfig;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rover network setup on an M5 receiver, sent to the demo receiver and read back from its replies. */
@RunWith(RobolectricTestRunner.class)
public class RoverNetworkSetupTest {

    @After
    public void tearDown() {
        DeviceConnectManager.getInstance().disconnect();
    }

    /** Lets the main looper and the demo receiver run until the command queue is empty (at most 30 s). */
    private static void drainQueue() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        do {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (CommandQueue.getInstance().getQueueSize() > 0 && System.currentTimeMillis() < end);
        assertEquals(0, CommandQueue.getInstance().getQueueSize());
    }

    /** Opens the command screen the program started; it sends the queued commands. */
    private static void runCommandScreen(Intent intent) throws InterruptedException {
        assertEquals(CommandSendActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(CommandQueue.getInstance().getQueueSize() > 0);
        Robolectric.buildActivity(CommandSendActivity.class, intent).setup();
        drainQueue();
    }

    @Test
    public void ntripSettingsReachTheReceiverAndComeBackInItsReplies() throws Exception {
        // the receiver's first replies can start the phone-side NTRIP client: keep it on this machine
        NtripConfig.defaultIp = "127.0.0.1";
        NtripConfig.getInstance().setIp("127.0.0.1");
        GpsConfig.getInstance().setRtkType(DeviceType.TYPE_M5_GEO);
        RoverNetworkSetActivity screen = Robolectric.buildActivity(RoverNetworkSetActivity.class,
                new Intent().putExtra("SettingDeviceM5", true)).setup().get();
        StringResources.init(screen, AppId.APP_ID_SURPAD);

        // connect the demo receiver as the connect screen does; the program queues its first queries
        DeviceConnectManager manager = DeviceConnectManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.setDeviceType(DeviceType.TYPE_M5_GEO);
        manager.setConnectionType(ConnectionType.DEMO);
        assertTrue(manager.connectTo("DEMO") && manager.reconnect());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        runCommandScreen(shadowOf(screen).getNextStartedActivity());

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

        ReceiverState receiver = ReceiverState.getInstance();
        assertEquals("127.0.0.1", receiver.settings.link.network.mountPoint.server.address);
        assertEquals(2101, receiver.settings.link.network.mountPoint.server.port);
        assertEquals("RTCM32", receiver.settings.link.network.mountPoint.mountPoint);
        assertEquals("ROVER", receiver.settings.link.network.mountPoint.auth.user);
        assertEquals("SECRET", receiver.settings.link.network.mountPoint.auth.pass);
    }
}
