package com.ti.dvt.ui.views.core;

import com.ti.dvt.datamodel.core.IDataField;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.ui.views.IConnection;
import com.ti.dvt.ui.views.IConnectionMgr;
import com.ti.dvt.ui.views.IPane;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connections of a view model. As an output listener of the data model it hands every record
 * a processor outputs to the views connected to that processor. Changes are fired through the
 * view model with the connection as source.
 */
public class ViewConnectionMgr implements IConnectionMgr, PropertyChangeListener {
	private final ViewModel viewModel;
	private final CopyOnWriteArrayList<ViewConnection> connections = new CopyOnWriteArrayList<ViewConnection>();
	/** The views of each removed processor, connected again if it is added again. */
	private final HashMap<IDataProcessor, List<String>> removed = new HashMap<IDataProcessor, List<String>>();

	ViewConnectionMgr(ViewModel viewModel) {
		this.viewModel = viewModel;
	}

	/**
	 * @return all connections, in the order they were made
	 */
	public ArrayList<ViewConnection> getConnections() {
		return new ArrayList<ViewConnection>(connections);
	}

	/**
	 * @return the pane of the view while its part is open, else null
	 */
	public IPane getViewPane(String compoundViewId) {
		ViewInfo info = (ViewInfo) viewModel.getViewInfo(compoundViewId);
		return info == null ? null : info.getPane();
	}

	/**
	 * @return 1 when the view exists and is not yet connected to the source, else 0
	 */
	public int canConnect(String sourceName, String viewId) {
		return viewModel.getViewInfo(viewId) != null && find(sourceName, viewId) == null ? 1 : 0;
	}

	public IConnection connect(String sourceName, String viewId) {
		ViewConnection connection = new ViewConnection(sourceName, viewId);
		connections.add(connection);
		viewModel.fire(new PropertyChangeEvent(connection, "new", null, connection));
		return connection;
	}

	public void disconnect(String sourceName, String viewId) {
		ViewConnection connection = find(sourceName, viewId);
		if (connection != null) {
			connections.remove(connection);
			viewModel.fire(new PropertyChangeEvent(connection, "delete", connection, null));
		}
	}

	public void reconnectSource(IConnection connection, String sourceName) {
		Object old = connection.getSource();
		((ViewConnection) connection).setSource(sourceName);
		viewModel.fire(new PropertyChangeEvent(connection, "source", old, sourceName));
	}

	public void reconnectTarget(IConnection connection, String viewId) {
		Object old = connection.getTarget();
		((ViewConnection) connection).setTarget(viewId);
		viewModel.fire(new PropertyChangeEvent(connection, "target", old, viewId));
	}

	public List getSourceConnections(String sourceName) {
		ArrayList<ViewConnection> result = new ArrayList<ViewConnection>();
		for (ViewConnection connection : connections) {
			if (connection.getSource().equals(sourceName)) {
				result.add(connection);
			}
		}
		return result;
	}

	/**
	 * Receives the data model's "record" events (source: the processor, new value: the record)
	 * and hands the record to each view connected to that processor. As a property listener of
	 * the data model, its connections follow a processor's "name", go with a processor that is
	 * removed and come back when that processor is added again (an undone delete).
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String property = evt.getPropertyName();
		if ("name".equals(property) && evt.getSource() instanceof IDataProcessor) {
			for (ViewConnection connection : connections) {
				if (connection.getSource().equals(evt.getOldValue())) {
					reconnectSource(connection, (String) evt.getNewValue());
				}
			}
		} else if ("remove".equals(property)) {
			IDataProcessor dp = (IDataProcessor) evt.getOldValue();
			ArrayList<String> views = new ArrayList<String>();
			for (ViewConnection connection : connections) {
				if (connection.getSource().equals(dp.getName())) {
					views.add((String) connection.getTarget());
					disconnect(dp.getName(), (String) connection.getTarget());
				}
			}
			removed.put(dp, views);
		} else if ("add".equals(property) && removed.containsKey(evt.getNewValue())) {
			IDataProcessor dp = (IDataProcessor) evt.getNewValue();
			for (String viewId : removed.remove(dp)) {
				connect(dp.getName(), viewId);
			}
		}
		if (!"record".equals(property)) {
			return;
		}
		String sourceName = ((IDataProcessor) evt.getSource()).getName();
		for (ViewConnection connection : connections) {
			if (connection.getSource().equals(sourceName)) {
				ViewInfo info = (ViewInfo) viewModel.getViewInfo((String) connection.getTarget());
				if (info != null) {
					info.receive((IDataField[]) evt.getNewValue());
				}
			}
		}
	}

	private ViewConnection find(String sourceName, String viewId) {
		for (ViewConnection connection : connections) {
			if (connection.getSource().equals(sourceName) && connection.getTarget().equals(viewId)) {
				return connection;
			}
		}
		return null;
	}
}
