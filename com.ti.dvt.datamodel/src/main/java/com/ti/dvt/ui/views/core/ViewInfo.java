package com.ti.dvt.ui.views.core;

import com.ti.dvt.datamodel.core.IDataField;
import com.ti.dvt.ui.views.IPane;
import com.ti.dvt.ui.views.IViewInfo;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Description of one view instance: title, category, one pane, the pane of the view part while
 * it is open, and the records the view received through its connections. Fires "name" and
 * "viewCategoryName"; record listeners get "record" (new value: the record, on the data thread)
 * and "records" (when they are cleared).
 */
public class ViewInfo implements IViewInfo {
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private final PropertyChangeSupport recordListeners = new PropertyChangeSupport(this);
	private final ArrayList<PaneInfo> panes = new ArrayList<PaneInfo>();
	private final ArrayList<IDataField[]> records = new ArrayList<IDataField[]>();
	private String title;
	private String category = "";
	private IPane pane;

	/**
	 * Creates the description of a view with one pane.
	 */
	public ViewInfo(String title) {
		this.title = title;
		panes.add(new PaneInfo());
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		String old = this.title;
		this.title = title;
		listeners.firePropertyChange("name", old, title);
	}

	public String getViewCategory() {
		return category;
	}

	public void setViewCategory(String category) {
		String old = this.category;
		this.category = category == null ? "" : category;
		listeners.firePropertyChange("viewCategoryName", old, this.category);
	}

	public int getPaneCount() {
		return panes.size();
	}

	public IViewInfo.IPaneInfo getPaneInfo(int index) {
		return panes.get(index);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/**
	 * Adds a listener to the records received.
	 */
	public void addRecordListener(PropertyChangeListener listener) {
		recordListeners.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a listener to the records received.
	 */
	public void removeRecordListener(PropertyChangeListener listener) {
		recordListeners.removePropertyChangeListener(listener);
	}

	/**
	 * @return the pane of the open view part, or null when the view is not open
	 */
	public IPane getPane() {
		return pane;
	}

	/**
	 * Sets the pane of the open view part; null when it closes.
	 */
	public void setPane(IPane pane) {
		this.pane = pane;
	}

	/**
	 * @return the records received so far, oldest first
	 */
	public List<IDataField[]> getRecords() {
		synchronized (records) {
			return new ArrayList<IDataField[]>(records);
		}
	}

	/**
	 * Keeps a record a connection delivered and fires "record".
	 */
	public void receive(IDataField[] record) {
		synchronized (records) {
			records.add(record);
		}
		recordListeners.firePropertyChange("record", null, record);
	}

	/**
	 * Drops the records received and fires "records".
	 */
	public void clearRecords() {
		synchronized (records) {
			records.clear();
		}
		recordListeners.firePropertyChange("records", null, records);
	}
}
