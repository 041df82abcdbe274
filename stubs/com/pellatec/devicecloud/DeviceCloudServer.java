// Stand-in for the device cloud server that com.pellatec.device.DeviceCloudClient logs into (it can't be had).
// It listens on 127.0.0.1 (TCP) and reads the client's CRLF lines: "SET,DEVICE.LOGIN,<group>|<password>|<serial>|"
// is answered "@GNSS,SET,DEVICE.LOGIN,OK" when group and password match (else ",ERROR"); "@GELOC,..." position
// uploads and other lines are printed; "SET,DEVICE.LOGOUT" is answered ",OK".
// Start: java -cp <classes> com.pellatec.devicecloud.DeviceCloudServer [port [group password]]
//        (defaults 9000, group "test", password "test", the client's defaults)
package com.pellatec.devicecloud;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

public class DeviceCloudServer implements Runnable {
	private static final Charset TEXT = Charset.forName("GB2312");

	private final ServerSocket server;
	private final String group;
	private final String password;

	public DeviceCloudServer(int port, String group, String password) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		this.group = group;
		this.password = password;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket client = server.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(client);
					}
				});
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), TEXT));
			OutputStream out = client.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				String reply = reply(line.trim());
				System.out.println("device cloud: " + line.trim() + (reply != null ? " -> " + reply : ""));
				if (reply != null) {
					out.write((reply + "\r\n").getBytes(TEXT));
					out.flush();
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	/** The answer to one client line, or null when none is due. */
	public String reply(String line) {
		if (line.startsWith("SET,DEVICE.LOGIN,")) {
			String[] f = line.substring(17).split("\\|", -1);
			boolean ok = f.length >= 3 && f[0].equals(group) && f[1].equals(password) && !f[2].isEmpty();
			return "@GNSS,SET,DEVICE.LOGIN," + (ok ? "OK" : "ERROR");
		}
		if (line.startsWith("SET,DEVICE.LOGOUT")) {
			return "@GNSS,SET,DEVICE.LOGOUT,OK";
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
		String group = args.length > 2 ? args[1] : "test";
		String password = args.length > 2 ? args[2] : "test";
		DeviceCloudServer s = new DeviceCloudServer(port, group, password);
		System.out.println("device cloud server on 127.0.0.1:" + s.getPort());
		s.run();
	}
}
