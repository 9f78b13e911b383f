package com.ti.dvt.httpcgiconnection;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * A connection to the target's HTTP CGI server, at the address the manager holds.
 */
public class HttpCGIConnection {

	/** Milliseconds to wait for the connection and for the answer. */
	private static final int TIMEOUT = 5000;

	/**
	 * Sends a request to the manager's address and tells the user in a dialog whether it answered.
	 */
	public void testConnection() {
		MessageDialog.openInformation(Display.getDefault().getActiveShell(), "HTTP Connection Test",
				test(HttpCGIConnectionManager.get().getHTTPConnectionAddress()));
	}

	/**
	 * Sends a GET request to the address.
	 *
	 * @param address the address
	 * @return the message for the user: the HTTP status it answered with, or why it did not answer
	 */
	public String test(String address) {
		if (address == null || address.trim().length() == 0) {
			return "No HTTP connection address is set.";
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			try {
				return address + " answered with HTTP status " + connection.getResponseCode() + ".";
			} finally {
				connection.disconnect();
			}
		} catch (MalformedURLException e) {
			return "The address " + address + " is malformed: " + e.getMessage();
		} catch (UnknownHostException e) {
			return "Unknown host: " + e.getMessage();
		} catch (ConnectException e) {
			return address + " refused the connection: " + e.getMessage();
		} catch (IOException | RuntimeException e) {
			return address + " did not answer: " + e;
		}
	}
}
