package com.ti.dvt.httpcgiconnection;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.ti.dvt.httpcgiconnection.HttpCGIConnectionPlugin.PersistState;

/**
 * The Test button's message for the manager's address: answered, refused, and the addresses that
 * cannot be asked.
 */
public class HttpCGIConnectionTest {

	private static String testAddress(String address) {
		// The manager is shared, so its state is replaced first to keep one case's settings from
		// reaching the next.
		HttpCGIConnectionManager.get().setState(new PersistState());
		HttpCGIConnectionManager.get().setHTTPConnectionAddress(address);
		// The address is read back from the manager, so the check covers what the manager stores
		// rather than the raw input.
		return new HttpCGIConnection().test(HttpCGIConnectionManager.get().getHTTPConnectionAddress());
	}

	@Test
	public void serverAnswersWithItsStatus() throws Exception {
		// Port 0 lets the system pick a free loopback port, which is read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			String message = testAddress("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			assertTrue(message, message.contains("answered with HTTP status 200"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failuresAreReported() throws Exception {
		int port;
		// The socket takes a free port and is closed at once, so a connection to that port is then
		// most likely refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		String message = testAddress("http://127.0.0.1:" + port + "/");
		assertTrue(message, message.contains("refused"));
		message = testAddress("");
		assertTrue(message, message.contains("No HTTP connection address"));
		message = testAddress("localhost:80");
		assertTrue(message, message.contains("malformed"));
		// The .invalid top-level domain is reserved and never resolves.
		message = testAddress("http://nosuchhost.invalid/");
		assertTrue(message, message.contains("Unknown host"));
	}
}
