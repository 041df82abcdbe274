// Stand-in for the maker's licence (activation) server. It listens on 127.0.0.1, reads the CRLF
// lines that com.pellatec.software.register.RegisterProtocol sends and answers each request with
// its "fail" reply, so that no activation, transfer or validity query ever succeeds.
// Start: java -cp <classes> com.pellatec.reglib.ActivationServer [port]   (default port 2033)
package com.pellatec.reglib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

public class ActivationServer implements Runnable {

	/** Error number: the register id is not known (no id is ever registered here). */
	public static final String ERR_UNKNOWN_ID = "1";
	/** Error number: the code of this id cannot be transferred. */
	public static final String ERR_NOT_TRANSFERABLE = "2";
	/** Error number: the request is malformed. */
	public static final String ERR_BAD_REQUEST = "4";

	private static final Charset TEXT = Charset.forName("GB2312");

	private final ServerSocket server;

	public ActivationServer(int port) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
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
				if (reply != null) {
					System.out.println("activation server: " + line.trim() + " -> " + reply);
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

	/**
	 * The reply to one request line: always the refusal, "@GNSS,<verb>,<command>,FAIL,<errno>" with an XOR
	 * checksum trailer "*HH". Lines that are not requests get no reply.
	 */
	public static String reply(String line) {
		String[] f = line.split(",", -1);
		String body;
		if (line.startsWith("GET,REGISTER.CODE,")) {
			body = "@GNSS,GET,REGISTER.CODE,FAIL," + (params(f, 5) ? ERR_UNKNOWN_ID : ERR_BAD_REQUEST);
		} else if (line.startsWith("SET,REGISTER.MODIFY.START,")) {
			body = "@GNSS,SET,REGISTER.MODIFY.START,FAIL," + (params(f, 3) ? ERR_UNKNOWN_ID : ERR_BAD_REQUEST);
		} else if (line.startsWith("SET,REGISTER.MODIFY.END,")) {
			body = "@GNSS,SET,REGISTER.MODIFY.END,FAIL," + (params(f, 2) ? ERR_UNKNOWN_ID : ERR_BAD_REQUEST);
		} else if (line.startsWith("GET,REGISTER.VALID,")) {
			body = "@GNSS,GET,REGISTER.VALID,FAIL," + (params(f, 3) ? ERR_NOT_TRANSFERABLE : ERR_BAD_REQUEST);
		} else if (line.startsWith("@GNSS,SET,REGISTER.CANCEL,")) {
			body = "@GNSS,SET,REGISTER.CANCEL,FAIL," + ERR_UNKNOWN_ID;
		} else {
			return null;
		}
		int cs = 0;
		for (byte b : body.getBytes(TEXT))
			cs ^= b;
		return body + String.format("*%02X", cs & 0xFF);
	}

	/** Whether field 2 holds at least n '|'-separated values. */
	private static boolean params(String[] fields, int n) {
		return fields.length >= 3 && fields[2].split("\\|", -1).length >= n;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2033;
		ActivationServer s = new ActivationServer(port);
		System.out.println("activation server (always refuses) on 127.0.0.1:" + s.getPort());
		s.run();
	}
}
