package com.ti.dvt.httpcgiconnection;

/**
 * The persistent state of the HTTP CGI connection: the address of the target's HTTP CGI server.
 */
public interface HttpCGIConnectionState {

	/**
	 * Gets the HTTP connection address.
	 *
	 * @return the address
	 */
	String getHTTPConnectionAddress();

	/**
	 * Sets the HTTP connection address.
	 *
	 * @param sHTTPConnectionAddress the address
	 */
	void setHTTPConnectionAddress(String sHTTPConnectionAddress);
}
