package com.ti.dvt.ui.views;

import java.beans.PropertyChangeListener;

/**
 * The view instances of a solution, each named by a compound id "primary:secondary" (the primary
 * id is the id of the Eclipse view type), and the connections from data sources to them. Fires
 * "new" (new value: the view id) and "delete" (old value: the view id), and the events of its
 * connection manager.
 */
public interface IViewModel {
	/**
	 * @return the compound ids of the views, in the order they were added
	 */
	String[] getViewIDs();

	/**
	 * @return the description of a view, or null when the model has no view of that id
	 */
	IViewInfo getViewInfo(String viewId);

	/**
	 * @return the manager of the connections from data sources to the views
	 */
	IConnectionMgr getConnectionMgr();

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
