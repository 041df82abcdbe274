// Stand-in for an NTRIP caster (the correction servers the app's CorsConnector logs into can't be had).
// It speaks NTRIP v1 over TCP on 127.0.0.1: "GET / " answers the source table (SOURCETABLE 200 OK, one STR
// line a mount point, ENDSOURCETABLE) and closes; "GET /<mount>" with Basic authorization answers
// "ICY 200 OK" and then streams RTCM 3 corrections (message 1005, the base station's antenna reference
// point, with its CRC-24Q) once a second, logging the GGA lines the client sends back; a wrong user or
// password gets "401 Unauthorized", an unknown mount point the source table.
// Start: java -cp <classes> com.pellatec.ntripcaster.NtripCaster [port [user password [mount,...]]]
//        (defaults 2101, user "test", password "test", mount points RTCM32,RTCM30)
package com.pellatec.ntripcaster;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

public class NtripCaster implements Runnable {

	/** Base station the corrections describe: latitude, longitude (degrees), ellipsoidal height (m). */
	public static double baseLatitude = 23.12, baseLongitude = 113.40, baseHeight = 30.0;
	public static int stationId = 1;

	private final ServerSocket server;
	private final String user;
	private final String password;
	private final List<String> mounts;
	private int intervalMs = 1000;

	public NtripCaster(int port, String user, String password, String... mounts) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		this.user = user;
		this.password = password;
		this.mounts = Arrays.asList(mounts);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Time between two correction messages on a stream. */
	public void setInterval(int ms) {
		intervalMs = ms;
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
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			String request = readHeader(in);
			String[] lines = request.split("\r\n");
			String[] first = lines[0].split(" ");
			if (first.length < 2 || !first[0].equals("GET")) {
				out.write("HTTP/1.0 400 Bad Request\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			String mount = first[1].startsWith("/") ? first[1].substring(1) : first[1];
			System.out.println("ntrip caster: GET /" + mount);
			if (mount.isEmpty() || !mounts.contains(mount)) {
				out.write(sourceTable().getBytes(StandardCharsets.US_ASCII));
				return;
			}
			if (!authorized(lines)) {
				out.write(("HTTP/1.0 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"/" + mount
						+ "\"\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				return;
			}
			out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			logClientLines(in);
			byte[] frame = frame(message1005());
			while (!client.isClosed()) {
				out.write(frame);
				out.flush();
				Thread.sleep(intervalMs);
			}
		} catch (IOException e) {
			// the client went away
		} catch (InterruptedException e) {
			// stopped
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	/** The request up to the empty line. */
	private static String readHeader(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0) {
			b.write(c);
			String s = b.toString("US-ASCII");
			if (s.endsWith("\r\n\r\n") || s.endsWith("\n\n") || b.size() > 8192)
				break;
		}
		return b.toString("US-ASCII");
	}

	private boolean authorized(String[] lines) {
		for (String l : lines) {
			if (l.regionMatches(true, 0, "Authorization: Basic ", 0, 21)) {
				String pair = new String(Base64.getDecoder().decode(l.substring(21).trim()), StandardCharsets.UTF_8);
				return pair.equals(user + ":" + password);
			}
		}
		return false;
	}

	/** Prints the lines (GGA positions) the rover sends while it receives corrections. */
	private static void logClientLines(final InputStream in) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				StringBuilder line = new StringBuilder();
				try {
					int c;
					while ((c = in.read()) >= 0) {
						if (c == '\n') {
							System.out.println("ntrip caster: from rover " + line.toString().trim());
							line.setLength(0);
						} else {
							line.append((char) c);
						}
					}
				} catch (IOException e) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** The NTRIP v1 source table: one STR record a mount point, at the base station's position. */
	public String sourceTable() {
		StringBuilder body = new StringBuilder();
		for (String m : mounts) {
			body.append(String.format(java.util.Locale.ROOT,
					"STR;%s;%s;RTCM 3.2;1005(1);2;GPS+GLO+BDS;LOCAL;CHN;%.2f;%.2f;1;0;stand-in;none;B;N;0;\r\n", m, m,
					baseLatitude, baseLongitude));
		}
		body.append("ENDSOURCETABLE\r\n");
		return "SOURCETABLE 200 OK\r\nServer: NTRIP caster stand-in/1.0\r\nContent-Type: text/plain\r\nContent-Length: "
				+ body.length() + "\r\n\r\n" + body;
	}

	/**
	 * RTCM 3 message 1005: station id, ITRF realisation year 0, GPS/GLONASS/Galileo flags, reference
	 * station flag, and the antenna reference point in ECEF (WGS 84) in units of 0.1 mm.
	 */
	public static byte[] message1005() {
		double[] xyz = ecef(baseLatitude, baseLongitude, baseHeight);
		BitWriter w = new BitWriter(19);
		w.put(1005, 12);
		w.put(stationId, 12);
		w.put(0, 6);
		w.put(1, 1); // GPS
		w.put(1, 1); // GLONASS
		w.put(0, 1); // Galileo
		w.put(0, 1); // physical reference station
		w.put(Math.round(xyz[0] * 10000), 38);
		w.put(0, 1);
		w.put(0, 1);
		w.put(Math.round(xyz[1] * 10000), 38);
		w.put(0, 2);
		w.put(Math.round(xyz[2] * 10000), 38);
		return w.bytes;
	}

	/** Transport frame: 0xD3, 10-bit length, payload, CRC-24Q of everything before it. */
	public static byte[] frame(byte[] payload) {
		byte[] f = new byte[payload.length + 6];
		f[0] = (byte) 0xD3;
		f[1] = (byte) ((payload.length >> 8) & 0x03);
		f[2] = (byte) payload.length;
		System.arraycopy(payload, 0, f, 3, payload.length);
		int crc = crc24q(f, payload.length + 3);
		f[payload.length + 3] = (byte) (crc >> 16);
		f[payload.length + 4] = (byte) (crc >> 8);
		f[payload.length + 5] = (byte) crc;
		return f;
	}

	public static int crc24q(byte[] data, int len) {
		int crc = 0;
		for (int i = 0; i < len; i++) {
			crc ^= (data[i] & 0xFF) << 16;
			for (int b = 0; b < 8; b++) {
				crc <<= 1;
				if ((crc & 0x1000000) != 0)
					crc ^= 0x1864CFB;
			}
		}
		return crc & 0xFFFFFF;
	}

	static double[] ecef(double latDeg, double lonDeg, double h) {
		double a = 6378137.0, f = 1 / 298.257223563, e2 = f * (2 - f);
		double lat = Math.toRadians(latDeg), lon = Math.toRadians(lonDeg);
		double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
		return new double[] {(n + h) * Math.cos(lat) * Math.cos(lon), (n + h) * Math.cos(lat) * Math.sin(lon),
				(n * (1 - e2) + h) * Math.sin(lat)};
	}

	/** Writes big-endian bit fields (two's complement for negative values). */
	static class BitWriter {
		final byte[] bytes;
		int pos = 0;

		BitWriter(int size) {
			bytes = new byte[size];
		}

		void put(long value, int bits) {
			for (int i = bits - 1; i >= 0; i--) {
				if (((value >> i) & 1) != 0)
					bytes[pos >> 3] |= (byte) (0x80 >> (pos & 7));
				pos++;
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2101;
		String user = args.length > 2 ? args[1] : "test";
		String password = args.length > 2 ? args[2] : "test";
		String[] mounts = args.length > 3 ? args[3].split(",") : new String[] {"RTCM32", "RTCM30"};
		NtripCaster caster = new NtripCaster(port, user, password, mounts);
		System.out.println("ntrip caster on 127.0.0.1:" + caster.getPort() + " mount points " + Arrays.toString(mounts));
		caster.run();
	}
}
