package com.pellatec.device.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellatec.parse.CDataParseManage;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssOutputListener;
import com.pellatec.parse.GnssSolutionStatus;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class DemoDeviceTest {
  private final DemoDevice demo = new DemoDevice();
  private final BlockingQueue<GnssLocationData> locations = new LinkedBlockingQueue<>();
  private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
  private final BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();

  private void connect() {
    final CDataParseManage parser = new CDataParseManage();
    parser.RegGnssOutputListener(new GnssOutputListener() {
      @Override
      public void OnGnssLocationCallBack(GnssLocationData location) {
        locations.add(location);
      }

      @Override
      public void OnRtkRespondBack(String line) {
        replies.add(line);
      }
    });
    demo.setDataListener(new DataListener() {
      @Override
      public void onData(int len, byte[] buffer) {
        parser.ProcessParse(buffer, len);
      }
    });
    demo.setStatusCallback(new StatusCodes() {
      @Override
      public void onConnectResult(boolean result) {
        states.add(result);
      }
    });
    demo.connect();
  }

  @After
  public void tearDown() {
    demo.disconnect();
  }

  @Test
  public void connectedDemoReceiverGivesAFixedPositionAndADate() throws Exception {
    connect();
    assertEquals(Boolean.TRUE, states.poll(1, TimeUnit.SECONDS));
    GnssLocationData l;
    // the first epoch comes before the first ZDA: wait for one that carries the date
    do {
      l = locations.poll(5, TimeUnit.SECONDS);
    } while (l != null && l.getDatatime().getYear() == 0);
    assertTrue(l != null);
    assertEquals(23.12, l.getLatitude(), 1e-4);
    assertEquals(113.4, l.getLongitude(), 1e-4);
    assertEquals(GnssSolutionStatus.ST_DGPS_FIX, l.getSolutionType());
    assertEquals(2017, l.getDatatime().getYear());
    assertEquals(3, l.getDatatime().getMonth());
    assertEquals(15, l.getDatatime().getDay());
  }

  @Test
  public void aCommandGetsTheDemoReceiversReply() throws Exception {
    connect();
    assertTrue(demo.send("SET,GPS.ELE_MASK,15\r\nGET,GPS.ELE_MASK\r\n"));
    String set = replies.poll(3, TimeUnit.SECONDS);
    String get = replies.poll(3, TimeUnit.SECONDS);
    assertEquals("@GNSS,SET,GPS.ELE_MASK,15,OK*A0", set);
    assertEquals("@GNSS,GET,GPS.ELE_MASK,OK,15*A0", get);
  }

  @Test
  public void stoppingTheDemoReportsTheLostLink() throws Exception {
    connect();
    assertEquals(Boolean.TRUE, states.poll(1, TimeUnit.SECONDS));
    final BlockingQueue<String> lost = new LinkedBlockingQueue<>();
    demo.setStatusCallback(new StatusCodes() {
      @Override
      public void onConnectError() {
        lost.add("lost");
      }
    });
    demo.disconnect();
    assertEquals("lost", lost.poll(1, TimeUnit.SECONDS));
    assertTrue("a stopped demo takes no commands", !demo.send("GET,GPS.ELE_MASK\r\n"));
  }
}
