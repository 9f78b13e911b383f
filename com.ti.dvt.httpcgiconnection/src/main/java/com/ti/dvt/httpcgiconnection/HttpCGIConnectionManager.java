package com.ti.dvt.httpcgiconnection;

/**
 * Singleton that holds the HTTP CGI connection address, backed by the state that the plug-in
 * loads at start and saves at stop.
 */
public class HttpCGIConnectionManager {

	/** The single instance. */
	private static final HttpCGIConnectionManager INSTANCE = new HttpCGIConnectionManager();

	/** The state that holds the address. */
	private HttpCGIConnectionState m_state;

	/**
	 * Returns the single instance.
	 *
	 * @return the manager
	 */
	public static HttpCGIConnectionManager get() {
		return INSTANCE;
	}

	/**
	 * Sets the state that the address is read from and written to.
	 *
	 * @param state the state
	 */
	public void setState(HttpCGIConnectionState state) {
		m_state = state;
	}

	/**
	 * Gets the HTTP connection address.
	 *
	 * @return the address held by the state
	 */
	public String getHTTPConnectionAddress() {
		return m_state.getHTTPConnectionAddress();
	}

	/**
	 * Sets the HTTP connection address in the state.
	 *
	 * @param address the address
	 */
	public void setHTTPConnectionAddress(String address) {
		m_state.setHTTPConnectionAddress(address);
	}
}
