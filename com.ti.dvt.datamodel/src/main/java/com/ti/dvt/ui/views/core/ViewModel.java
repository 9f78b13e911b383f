package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IViewInfo;
import com.ti.dvt.ui.views.IViewModel;
import com.ti.util.ui.PartManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;
import org.eclipse.ui.IViewPart;

/**
 * The view model of a solution: its view instances by compound id and the connections from data
 * sources to them.
 */
public class ViewModel implements IViewModel {
	private final LinkedHashMap<String, ViewInfo> views = new LinkedHashMap<String, ViewInfo>();
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private final ViewConnectionMgr connectionMgr = new ViewConnectionMgr(this);

	/**
	 * Creates an empty view model, known to the {@link ViewManager}.
	 */
	public ViewModel() {
		ViewManager.getDefault().addViewModel(this);
	}

	public synchronized String[] getViewIDs() {
		return views.keySet().toArray(new String[views.size()]);
	}

	public synchronized IViewInfo getViewInfo(String viewId) {
		return views.get(viewId);
	}

	public ViewConnectionMgr getConnectionMgr() {
		return connectionMgr;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/**
	 * Adds a view and fires "new". An open part of that id (left open when its solution was
	 * closed, or restored by the workbench) shows the view.
	 */
	public void addView(String viewId, String title) {
		ViewInfo info = new ViewInfo(title);
		synchronized (this) {
			views.put(viewId, info);
		}
		IViewPart part = PartManager.isUIThread() && PartManager.getActivePage() != null
				? PartManager.getViewPart(viewId) : null;
		if (part instanceof PaneView) {
			((PaneView) part).setViewInfo(info);
		}
		listeners.firePropertyChange("new", null, viewId);
	}

	/**
	 * Removes a view with its connections and fires "delete".
	 */
	public void removeView(String viewId) {
		for (ViewConnection connection : connectionMgr.getConnections()) {
			if (viewId.equals(connection.getTarget())) {
				connectionMgr.disconnect((String) connection.getSource(), viewId);
			}
		}
		synchronized (this) {
			views.remove(viewId);
		}
		listeners.firePropertyChange("delete", viewId, null);
	}

	void fire(PropertyChangeEvent event) {
		listeners.firePropertyChange(event);
	}
}
