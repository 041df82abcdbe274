// Stand-in for the maker's update server. It serves the files of one folder over HTTP on
// 127.0.0.1: SoftwareUpdater asks for <server>/<productId>/version.xml (elements version,
// versionName, auto, name, url) and then downloads the file that url names.
// Start: java -cp <classes> com.pellatec.software.update.UpdateServer [port] [folder]
//        (default port 2032, default folder the current one; e.g. <folder>/Android_Surpad/version.xml)
package com.pellatec.software.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

	private final HttpServer server;
	private final File root;

	public UpdateServer(int port, File root) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void serve(HttpExchange exchange) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
		boolean ok = "GET".equals(exchange.getRequestMethod()) && file.isFile()
				&& file.getPath().startsWith(root.getPath() + File.separator);
		System.out.println("update server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
				+ (ok ? " -> 200" : " -> 404"));
		if (!ok) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type",
				file.getName().endsWith(".xml") ? "text/xml" : "application/octet-stream");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2032;
		File root = new File(args.length > 1 ? args[1] : ".");
		UpdateServer s = new UpdateServer(port, root);
		s.start();
		System.out.println("update server on http://127.0.0.1:" + s.getPort() + "/ serving " + root.getCanonicalPath());
	}
}
