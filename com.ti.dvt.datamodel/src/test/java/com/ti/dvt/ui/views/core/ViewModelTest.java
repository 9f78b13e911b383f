/*
 * These tests drive a fresh ViewModel through the default ViewManager and the model's
 * ViewConnectionMgr, and check the names of the property changes the model fires, in firing order.
 * The first test covers view ids made of a primary and a secondary part: creating views, deleting
 * one, and restoring it under its old compound id. The second connects a source name to a view and
 * checks that records are routed by the source's name. It then moves the connection, disconnects
 * it, and checks that deleting a view drops its connections.
 */
package com.ti.dvt.ui.views.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.dvt.datamodel.core.IDataField;
import com.ti.dvt.datamodel.core.Label;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.ui.views.IConnection;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * The rules of the view model: compound view ids, and connecting and disconnecting a view.
 */
public class ViewModelTest {
	private final ViewModel model = new ViewModel();
	/**
	 * JUnit 4 builds a new instance for each test method, so this list and the listener below
	 * start empty in every test.
	 */
	private final List<String> events = new ArrayList<String>();
	{
		model.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				events.add(evt.getPropertyName());
			}
		});
	}

	@Test
	public void viewsAreNamedByCompoundIds() {
		com.ti.dvt.ui.views.ViewManager manager = com.ti.dvt.ui.views.ViewManager.getDefault();
		assertSame(ViewManager.getDefault(), manager);
		String id = manager.createView(model, "a.b.Graph", null, null);
		String other = manager.createView(model, "a.b.Graph", "Mine", null);
		assertEquals("a.b.Graph", ViewManager.extractPrimaryId(id));
		// Two views made from the same primary id get different secondary ids, so each has its own
		// compound id.
		assertTrue(!ViewManager.extractSecondaryId(id).equals(ViewManager.extractSecondaryId(other)));
		assertEquals("a.b.Graph", ViewManager.extractPrimaryId("a.b.Graph"));
		// A plain id with no secondary part gives null.
		assertNull(ViewManager.extractSecondaryId("a.b.Graph"));
		assertEquals("Graph 1", model.getViewInfo(id).getTitle());
		assertSame(model, ViewManager.getDefault().getViewModel(other));

		manager.deleteView(model, id);
		assertNull(model.getViewInfo(id));
		assertNull(ViewManager.getDefault().getViewModel(id));
		// a compound id is kept, as when a deleted view is restored
		assertEquals(id, manager.createView(model, id, "Back", null));
		assertEquals(Arrays.asList(other, id), Arrays.asList(model.getViewIDs()));
		// The four names are the two creates, the delete and the restore.
		assertEquals(Arrays.asList("new", "new", "delete", "new"), events);
	}

	@Test
	public void aConnectedViewReceivesTheRecordsOfItsSourceUntilDisconnected() {
		ViewConnectionMgr mgr = model.getConnectionMgr();
		String view = ViewManager.getDefault().createView(model, "a.View", null, null);
		String otherView = ViewManager.getDefault().createView(model, "a.View", null, null);
		// This compound id names no view of the model, so the connection is refused with 0.
		assertEquals(0, mgr.canConnect("tap", "a.View:none"));
		assertEquals(1, mgr.canConnect("tap", view));
		IConnection c = mgr.connect("tap", view);
		// Once the connection exists, asking again for the same pair gives 0, so duplicates are
		// refused.
		assertEquals(0, mgr.canConnect("tap", view));
		assertEquals(Arrays.asList(c), mgr.getSourceConnections("tap"));

		Tap tap = new Tap();
		tap.setName("tap");
		Tap other = new Tap();
		other.setName("other");
		IDataField[] record = { new Label("x") };
		// Records are matched to connections by the source Tap's name: "tap" is connected to view
		// and "other" to nothing, so only view gets a record.
		mgr.propertyChange(new PropertyChangeEvent(tap, "record", null, record));
		mgr.propertyChange(new PropertyChangeEvent(other, "record", null, record));
		ViewInfo info = (ViewInfo) model.getViewInfo(view);
		assertEquals(1, info.getRecords().size());
		assertTrue(((ViewInfo) model.getViewInfo(otherView)).getRecords().isEmpty());

		mgr.reconnectTarget(c, otherView);
		// After both moves, c runs from "other" to otherView, which is the pair disconnect is
		// given below.
		mgr.reconnectSource(c, "other");
		mgr.disconnect("other", otherView);
		assertTrue(mgr.getConnections().isEmpty());
		mgr.propertyChange(new PropertyChangeEvent(other, "record", null, record));
		assertTrue(((ViewInfo) model.getViewInfo(otherView)).getRecords().isEmpty());
		// Connection changes reach the same listener: the third "new" is the connect, then the
		// target move, the source move and the disconnect.
		assertEquals(Arrays.asList("new", "new", "new", "target", "source", "delete"), events);

		// deleting a view drops its connections
		mgr.connect("tap", view);
		ViewManager.getDefault().deleteView(model, view);
		assertTrue(mgr.getConnections().isEmpty());
	}
}
