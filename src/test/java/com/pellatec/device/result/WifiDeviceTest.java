/*
 * Tests WifiDevice against a TCP server on the loopback address. The server thread forwards the
 * bytes it receives to a DemoDevice and writes the demo's output back to the socket. One test
 * sends a query and waits for the demo's reply text. The other connects to a port with nothing
 * listening and expects a failed connect result, after which send is refused.
 */
package com.pellatec.device.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** The Wi-Fi link over TCP, to a receiver on this machine (the demo receiver behind a socket). */
public class WifiDeviceTest {
  private final WifiDevice wifi = new WifiDevice();
  private final DemoDevice receiver = new DemoDevice();
  /**
   * Set by startReceiver and closed in tearDown, so the port is released even after a failed test.
   */
  private ServerSocket server;

  @After
  public void tearDown() throws Exception {
    wifi.disconnect();
    receiver.disconnect();
    if (server != null)
      server.close();
  }

  /** Accepts one client and joins it to the demo receiver, both ways. */
  private int startReceiver() throws Exception {
    // Port 0 lets the system pick a free port. The backlog of 1 is enough for the single client.
    server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    // accept gives up after 5 s, so the thread ends if WifiDevice never connects.
    server.setSoTimeout(5000);
    Thread t = new Thread(() -> {
      try {
        Socket s = server.accept();
        OutputStream out = s.getOutputStream();
        // The listener is set before connect, so the demo's first output already goes to the
        // socket.
        receiver.setDataListener(new DataListener() {
          @Override
          public void onData(int len, byte[] buffer) {
            try {
              out.write(buffer, 0, len);
            } catch (Exception ignore) {
            }
          }
        });
        receiver.connect();
        InputStream in = s.getInputStream();
        byte[] b = new byte[1024];
        int n;
        // read returns -1 when WifiDevice closes the socket, which ends the loop; any IO error
        // ends the thread silently.
        while ((n = in.read(b)) > 0)
          receiver.feed(n, b);
      } catch (Exception ignore) {
      }
    });
    // As a daemon, the thread cannot keep the JVM running after the tests end.
    t.setDaemon(true);
    t.start();
    return server.getLocalPort();
  }

  @Test
  public void aCommandOverWifiGetsTheReceiversReply() throws Exception {
    int port = startReceiver();
    final BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();
    // A StringBuffer, because onData may run on the link's own thread while the test thread reads
    // it.
    final StringBuffer received = new StringBuffer();
    wifi.setStatusCallback(new StatusCodes() {
      @Override
      public void onConnectResult(boolean result) {
        states.add(result);
      }
    });
    wifi.setDataListener(new DataListener() {
      @Override
      public void onData(int len, byte[] buffer) {
        received.append(new String(buffer, 0, len, StandardCharsets.US_ASCII));
      }
    });
    assertTrue(wifi.open("127.0.0.1:" + port));
    wifi.connect();
    assertEquals(Boolean.TRUE, states.poll(5, TimeUnit.SECONDS));
    assertTrue(wifi.send("GET,DEVICE.INFO.MODEL\r\n"));
    long end = System.currentTimeMillis() + 5000;
    // Replies can arrive split across several reads, so the test checks the joined text until the
    // model answer appears or 5 s pass.
    while (received.indexOf("@GNSS,GET,DEVICE.INFO.MODEL,OK,S321") < 0 && System.currentTimeMillis() < end)
      Thread.sleep(50);
    assertTrue(received.toString(), received.indexOf("@GNSS,GET,DEVICE.INFO.MODEL,OK,S321") >= 0);
  }

  @Test
  public void noReceiverAtTheAddressReportsAFailedConnect() throws Exception {
    ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    // The port was just bound and is now closed, so nothing should be listening there and the
    // connect should be refused.
    int port = closed.getLocalPort();
    closed.close();
    final BlockingQueue<Boolean> states = new LinkedBlockingQueue<>();
    wifi.setStatusCallback(new StatusCodes() {
      @Override
      public void onConnectResult(boolean result) {
        states.add(result);
      }
    });
    // open only records the address and returns true; the failure shows up later, in the connect
    // callback.
    assertTrue(wifi.open("127.0.0.1:" + port));
    wifi.connect();
    assertEquals(Boolean.FALSE, states.poll(5, TimeUnit.SECONDS));
    assertTrue("nothing is sent without a link", !wifi.send("GET,DEVICE.INFO.MODEL\r\n"));
  }
}
