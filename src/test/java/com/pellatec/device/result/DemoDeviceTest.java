/*
 * Runs DemoDevice on its own, without Android: one test checks the connect and lost-link callbacks
 * and that send refuses once the device is stopped; the other counts GGA sentences after a quick
 * disconnect and reconnect to check the output rate.
 */
package com.pellatec.device.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

public class DemoDeviceTest {
  /**
   * A new device is created for each test, and tearDown stops it even when an assert fails first.
   */
  private final DemoDevice demo = new DemoDevice();

  @After
  public void tearDown() {
    demo.disconnect();
  }

  @Test
  public void stoppingTheDemoReportsTheLostLink() throws Exception {
    final BlockingQueue<String> states = new LinkedBlockingQueue<>();
    demo.setStatusCallback(new StatusCodes() {
      @Override
      public void onConnectResult(boolean result) {
        states.add("connected " + result);
      }

      @Override
      public void onConnectError() {
        states.add("lost");
      }
    });
    demo.connect();
    // The poll returns null if no callback comes within 1 s, which fails the assert.
    assertEquals("connected true", states.poll(1, TimeUnit.SECONDS));
    demo.disconnect();
    assertEquals("lost", states.poll(1, TimeUnit.SECONDS));
    // send returns false once the device is stopped.
    assertTrue("a stopped demo takes no commands", !demo.send("GET,GPS.ELE_MASK\r\n"));
  }

  @Test
  public void reconnectingTheDemoGivesOnePositionASecond() throws Exception {
    final AtomicInteger positions = new AtomicInteger();
    demo.setDataListener(new DataListener() {
      @Override
      public void onData(int length, byte[] data) {
        // Only GGA sentences are counted; the device also sends other text through the same
        // listener.
        if (new String(data, 0, length).startsWith("$GPGGA"))
          positions.incrementAndGet();
      }
    });
    demo.connect();
    // The first connection runs briefly before the reconnect, so any output it leaves running
    // would add to the count.
    Thread.sleep(200);
    demo.disconnect();
    demo.connect();
    Thread.sleep(3500);
    int count = positions.get();
    // At one per second, 3.5 s gives about 3; the range 2 to 4 allows for timing, and output from
    // both connections would go over 4.
    assertTrue("positions in 3.5 s: " + count, count >= 2 && count <= 4);
  }
}
