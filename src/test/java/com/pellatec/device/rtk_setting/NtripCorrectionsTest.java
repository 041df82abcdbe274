/*
 * Runs the phone-side NTRIP client against a local NtripCaster on a background thread. It checks
 * the source table, a refused login, and the delivery of streamed correction frames to a receiver
 * link. setUp starts a fresh caster and registers the test on the default EventBus. The client
 * reports back through FlagEvent and MessageEvent, whose onEvent handlers push the values into
 * blocking queues that the tests poll with a timeout. The client is the shared instance from
 * CorsConnector.getInstance(), so tearDown disconnects it before unregistering and closing the
 * caster.
 */
package com.pellatec.device.rtk_setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellatec.base.StringResources;
import com.pellatec.device.command.ConnectionType;
import com.pellatec.device.event.DeviceEvents;
import com.pellatec.device.net.CorsConnectMode;
import com.pellatec.device.net.CorsConnector;
import com.pellatec.device.net.SourceTable;
import com.pellatec.device.result.Transport;
import com.pellatec.ntripcaster.NtripCaster;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

/** The phone-side NTRIP client (CorsConnector) against the caster stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class NtripCorrectionsTest {
    private NtripCaster caster;
    /**
     * Filled from the EventBus delivery thread and read by the test thread. poll with a timeout
     * returns null when nothing arrives, which makes the following assert fail instead of hanging.
     */
    private final BlockingQueue<Boolean> flags = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
    /** The receiver link: collects what the client writes to the receiver. */
    private final ByteArrayOutputStream toReceiver = new ByteArrayOutputStream();
    /**
     * write is synchronized on this anonymous instance, which is the same lock received() takes,
     * so a snapshot of toReceiver never overlaps a write in progress. write reports success for
     * every call.
     */
    private final Transport receiver = new Transport() {
        public ConnectionType getType() { return ConnectionType.UNKNOWN; }
        public synchronized boolean write(int len, byte[] buffer) { toReceiver.write(buffer, 0, len); return true; }
        public boolean configure(String strConfig) { return true; }
        public void connect() { }
        public void disconnect() { }
    };

    /**
     * Handlers named onEvent with one event parameter are the subscriber methods that the EventBus
     * registration in setUp picks up.
     */
    public void onEvent(DeviceEvents.FlagEvent event) {
        flags.add(event.getEnabled());
    }

    public void onEvent(DeviceEvents.MessageEvent event) {
        messages.add(event.getMessage());
    }

    @Before
    public void setUp() throws Exception {
        StringResources.context = RuntimeEnvironment.getApplication();
        // Port 0 is passed here, and every client call asks caster.getPort(), so the tests use
        // whatever port the caster reports rather than a fixed one.
        caster = new NtripCaster(0, "rover", "secret", "RTCM32");
        caster.setInterval(50);
        Thread t = new Thread(caster);
        // A daemon thread does not keep the JVM alive if the caster loop is still running after
        // the tests end.
        t.setDaemon(true);
        t.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        CorsConnector.getInstance().disconnect();
        EventBus.getDefault().unregister(this);
        caster.close();
    }

    @Test
    public void sourceTableListsTheCastersMountPoints() throws Exception {
        CorsConnector client = CorsConnector.getInstance();
        client.setServer(CorsConnectMode.CORS_CONNECT_MODE_NTRIP, "127.0.0.1", caster.getPort());
        client.requestSourceTable();
        // Expects TRUE once the source table request completes; null after five seconds means no
        // flag event came.
        assertEquals(Boolean.TRUE, flags.poll(5, TimeUnit.SECONDS));
        assertArrayEquals(new String[]{"RTCM32"}, SourceTable.getInstance().getMountpoints());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        CorsConnector client = CorsConnector.getInstance();
        client.setServerWithAccount(CorsConnectMode.CORS_CONNECT_MODE_NTRIP, "127.0.0.1", caster.getPort(), "rover", "wrong", "RTCM32");
        client.connect();
        String message = messages.poll(5, TimeUnit.SECONDS);
        // The message itself is the assert text, so a failure shows what the client reported. A
        // null message fails before toLowerCase is reached.
        assertTrue(message, message != null && message.toLowerCase().contains("fail"));
        assertEquals(10, client.getRetryCount());
    }

    @Test
    public void streamedCorrectionsReachTheReceiverLink() throws Exception {
        CorsConnector client = CorsConnector.getInstance();
        client.setSource(receiver);
        client.setServerWithAccount(CorsConnectMode.CORS_CONNECT_MODE_NTRIP, "127.0.0.1", caster.getPort(), "rover", "secret", "RTCM32");
        client.connect();
        // The expected bytes come from the caster's own framing of its message1005 payload, so the
        // test searches for exactly what the caster sends.
        byte[] frame = NtripCaster.frame(NtripCaster.message1005());
        long end = System.currentTimeMillis() + 5000;
        // Polls every 50 ms for up to five seconds, then asserts once more, so a frame that never
        // arrives fails rather than passing on timeout.
        while (!contains(received(), frame) && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertTrue(contains(received(), frame));
        assertEquals(2, client.getRetryCount());
    }

    private byte[] received() {
        synchronized (receiver) {
            return toReceiver.toByteArray();
        }
    }

    private static boolean contains(byte[] data, byte[] part) {
        // Plain sliding search: the outer loop stops once fewer than part.length bytes remain, so
        // a part longer than data gives false, and an empty part matches at i = 0. For example,
        // data {1,2,3} and part {2,3} mismatch at i = 0, then match at i = 1 and return true.
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++)
                if (data[i + j] != part[j])
                    continue outer;
            return true;
        }
        return false;
    }
}
