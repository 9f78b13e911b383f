package com.ti.dvt.ui.views;

import java.util.List;

/**
 * Manages the connections of a view model from data sources (by processor name) to views (by
 * compound view id). While the solution runs, a connected view receives every record its source
 * outputs. Changes are fired to the view model's listeners with the connection as the event
 * source: "new", "delete", "source" and "target".
 */
public interface IConnectionMgr {
	/**
	 * @return a positive value when the source may be connected to the view
	 */
	int canConnect(String sourceName, String viewId);

	/**
	 * Connects a source to a view.
	 * 
	 * @return the connection
	 */
	IConnection connect(String sourceName, String viewId);

	/**
	 * Removes the connection from the source to the view.
	 */
	void disconnect(String sourceName, String viewId);

	/**
	 * Moves the source end of a connection to another source.
	 */
	void reconnectSource(IConnection connection, String sourceName);

	/**
	 * Moves the target end of a connection to another view.
	 */
	void reconnectTarget(IConnection connection, String viewId);

	/**
	 * @return the connections whose source is the named processor
	 */
	List getSourceConnections(String sourceName);
}
