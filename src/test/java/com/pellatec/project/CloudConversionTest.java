/*
 * Runs a CloudCoordServer on a loopback port in a background thread and drives the
 * NetConvertManager singleton against it. Each test first opens a new project, configures the
 * manager with the server's address and the single demo account, calls login and then polls
 * isConnected, because login returns before the exchange ends. The first test converts a point
 * once the datum list has arrived. The second puts a UDP relay between client and server that
 * drops the client's first datagram, so it passes only if the login request is sent again.
 * stopServer disconnects the shared manager and closes the server after each test.
 */
package com.pellatec.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellatec.cloudserver.CloudCoordServer;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CloudConversionTest {

    private CloudCoordServer server;

    @After
    public void stopServer() {
        // The manager is a singleton shared by all tests, so it is disconnected before the server
        // closes, and no connection is carried into the next test.
        NetConvertManager.getInstance().disconnect();
        server.close();
    }

    @Test
    public void pointIsConvertedThroughTheServer() throws Exception {
        ProjectTestSupport.newProject("Cloud");
        // Port 0 lets the system pick a free port, which getPort reads back; the one account given
        // here is the one configure uses below.
        server = new CloudCoordServer(0, Collections.singletonList(new CloudCoordServer.Account("demo", "secret", 100)));
        new Thread(server).start();

        NetConvertManager net = NetConvertManager.getInstance();
        net.configure(1, "127.0.0.1", server.getPort(), "demo", "secret");
        net.login();
        // Polls up to 100 times at 50 ms, about 5 seconds, until the manager is connected and the
        // datum list is non-empty, since setDatum below picks a key from that list.
        for (int i = 0; i < 100 && !(net.isConnected() && net.getDatumList().getKeys().size() > 0); i++) {
            Thread.sleep(50);
        }
        assertTrue(net.isConnected());
        assertTrue(net.getDatumList().getKeys().contains("CGCS2000 / 3-degree Gauss-Kruger CM 111E"));
        net.setDatum("CGCS2000 / 3-degree Gauss-Kruger CM 111E");

        xyhCoord xyh = new xyhCoord();
        // Latitude 20, longitude 110.3 and height 10 go to the server, and the grid result is
        // written into xyh.
        assertTrue(net.convertBlhToXyh(20.0, 110.3, 10.0, xyh, null));
        // Transverse Mercator on GRS80 about 111E, false easting 500 km.
        assertEquals(2212519.308, xyh.getDx(), 0.002);
        assertEquals(426745.634, xyh.getDy(), 0.002);
    }

    @Test
    public void loginIsRetriedWhenTheFirstRequestIsLost() throws Exception {
        ProjectTestSupport.newProject("Cloud");
        server = new CloudCoordServer(0, Collections.singletonList(new CloudCoordServer.Account("demo", "secret", 100)));
        new Thread(server).start();
        // a relay in front of the server that loses the client's first datagram (its login request)
        DatagramSocket relay = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        SocketAddress serverAddress = new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getPort());
        new Thread(() -> {
            byte[] buffer = new byte[4096];
            SocketAddress client = null;
            try {
                // The first datagram from anything other than the server is dropped and sets lost;
                // every later one is forwarded, and its sender is remembered as the client.
                for (boolean lost = false; ; ) {
                    DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                    relay.receive(p);
                    // Datagrams coming from the server go back to the last client address the
                    // relay has seen.
                    if (serverAddress.equals(p.getSocketAddress())) {
                        relay.send(new DatagramPacket(p.getData(), p.getLength(), client));
                    } else if (lost) {
                        client = p.getSocketAddress();
                        relay.send(new DatagramPacket(p.getData(), p.getLength(), serverAddress));
                    } else {
                        lost = true;
                    }
                }
            } catch (IOException closed) {
            }
        }).start();

        NetConvertManager net = NetConvertManager.getInstance();
        net.configure(1, "127.0.0.1", relay.getLocalPort(), "demo", "secret");
        net.login();
        // Up to 200 polls at 50 ms, about 10 seconds, leave time for the login to be sent again
        // after the first one is lost.
        for (int i = 0; i < 200 && !net.isConnected(); i++) {
            Thread.sleep(50);
        }
        // The result is read before cleanup so that the manager and relay are closed before the
        // assertion can fail.
        boolean connected = net.isConnected();
        net.disconnect();
        relay.close();
        assertTrue(connected);
    }
}
