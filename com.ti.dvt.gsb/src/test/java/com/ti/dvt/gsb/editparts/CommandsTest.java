/*
 * Drives the canvas's editing through the same requests GEF tools send (create, delete, connect,
 * reconnect, direct edit) and through selection actions, then checks the data model, solution and
 * edit parts after execute, undo and redo on the edit domain's command stack. Each test builds a
 * fresh CanvasFixture in open() and disposes it in close(), and stack is read from that fixture's
 * domain. create() and delete() build the requests that parts turn into commands. directEdit()
 * finds the Text a direct edit opens. part() and run() let selection actions reach the same stack
 * through a proxy workbench part and the viewer's selection.
 */
package com.ti.dvt.gsb.editparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.FileSink;
import com.ti.dvt.datamodel.core.FileSource;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.datamodel.solution.GsbLabel;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.gsb.editor.GsbEditorManager;
import com.ti.dvt.gsb.editor.action.CloneAction;
import com.ti.dvt.gsb.editor.action.ConfigureAction;
import com.ti.dvt.gsb.editor.action.CopyAction;
import com.ti.dvt.gsb.editor.action.PasteAction;
import com.ti.dvt.gsb.figures.BoxFigure;
import com.ti.dvt.gsb.figures.StickyNoteFigure;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The editing jobs through the commands the canvas's policies give, executed, undone and redone
 * on the edit domain's command stack as the editor does.
 */
public class CommandsTest {
	private CanvasFixture f;
	private CommandStack stack;

	@Before
	public void open() {
		f = new CanvasFixture();
		// Read after the fixture is built, because the stack belongs to that fixture's edit
		// domain.
		stack = f.domain.getCommandStack();
	}

	@After
	public void close() {
		f.dispose();
	}

	@Test
	public void createFromPaletteWhereDropped() {
		stack.execute(create(FileSource.class.getName(), 300, 200));
		// The fixture's own source stays at index 0, so the one just created is at index 1.
		List<FileSource> sources = f.dm.getDataProcessors(null, FileSource.class, true);
		assertEquals(2, sources.size());
		IFigure figure = ((GraphicalEditPart) f.part(sources.get(1))).getFigure();
		// The part and figure exist right after execute, but the figure's bounds only show the
		// drop point once the viewer is flushed.
		f.viewer.flush();
		assertEquals(new Point(300, 200), figure.getBounds().getLocation());
		assertEquals("FileSource", sources.get(1).getName());
		stack.undo();
		assertEquals(1, f.dm.getDataProcessors(null, FileSource.class, true).size());
		// After undo the viewer's registry no longer holds a part for the removed source.
		assertNull(f.part(sources.get(1)));
		stack.redo();
		assertEquals(2, f.dm.getDataProcessors(null, FileSource.class, true).size());
		// a second one of a class gets a name of its own, and so a place of its own
		stack.execute(create(FileSource.class.getName(), 500, 200));
		// The new source is the third FileSource, at index 2, and is named "FileSource2" rather
		// than repeating "FileSource".
		assertEquals("FileSource2", f.dm.getDataProcessors(null, FileSource.class, true).get(2).getName());

		// Views and labels are created from a type name just like processors; the view count goes
		// from 1 to 2.
		stack.execute(create(CanvasFixture.RECORD_VIEW, 100, 300));
		String[] ids = f.sol.getViewModel().getViewIDs();
		assertEquals(2, ids.length);
		assertTrue(f.part(ids[1]) instanceof ViewEditPart);
		stack.execute(create(GsbLabel.class.getName(), 10, 10));
		assertEquals(2, f.sol.getGsbLabelManager().getGsbLabelList().size());
		// Undo runs in reverse order: the label goes first, then the view.
		stack.undo();
		stack.undo();
		assertEquals(1, f.sol.getViewModel().getViewIDs().length);
		assertEquals(1, f.sol.getGsbLabelManager().getGsbLabelList().size());
		// redone, each is where it was dropped
		stack.redo();
		stack.redo();
		f.viewer.flush();
		// After undo and redo, each element is back at the point it was dropped, e.g. the view at
		// (100, 300).
		assertEquals(new Point(100, 300), location(f.part(f.sol.getViewModel().getViewIDs()[1])));
		assertEquals(new Point(10, 10), location(f.part(f.sol.getGsbLabelManager().getGsbLabelList().get(1))));
		assertEquals(new Point(500, 200), location(f.part(f.dm.getDataProcessors(null, FileSource.class, true).get(2))));
		// a second new label has a place of its own
		stack.execute(create(GsbLabel.class.getName(), 200, 10));
		f.viewer.flush();
		assertEquals(new Point(200, 10), location(f.part(f.sol.getGsbLabelManager().getGsbLabelList().get(2))));
	}

	@Test
	public void deleteAndUndo() {
		// a processor takes its connections with it; undo brings both back, in its place
		Point at = location(f.part(f.tap));
		stack.execute(delete(f.part(f.tap)));
		assertFalse(f.dm.getDataProcessors(null, IDataProcessor.class, true).contains(f.tap));
		// Both data connections touch the tap (source to tap, tap to sink), so none are left after
		// deleting it.
		assertTrue(f.dm.getAllConnections().isEmpty());
		assertTrue(((GraphicalEditPart) f.part(f.viewId)).getTargetConnections().isEmpty());
		stack.undo();
		assertEquals(2, f.dm.getAllConnections().size());
		assertEquals(1, ((GraphicalEditPart) f.part(f.sink)).getTargetConnections().size());
		f.viewer.flush();
		assertEquals(at, location(f.part(f.tap)));
		assertEquals(1, ((GraphicalEditPart) f.part(f.viewId)).getTargetConnections().size());
		// a connection, a view and a label
		stack.execute(delete((EditPart) ((GraphicalEditPart) f.part(f.sink)).getTargetConnections().get(0)));
		assertEquals(1, f.dm.getAllConnections().size());
		// The category is changed before the view is deleted, so the undo below can show it is
		// restored along with the view.
		f.sol.getViewModel().getViewInfo(f.viewId).setViewCategory("Mine");
		stack.execute(delete(f.part(f.viewId)));
		assertEquals(0, f.sol.getViewModel().getViewIDs().length);
		GsbLabel label = f.sol.getGsbLabelManager().getGsbLabelList().get(0);
		stack.execute(delete(f.part(label)));
		assertTrue(f.sol.getGsbLabelManager().getGsbLabelList().isEmpty());
		// Three undos restore, in reverse order, the label, the view and the connection.
		stack.undo();
		stack.undo();
		stack.undo();
		assertEquals(2, f.dm.getAllConnections().size());
		assertEquals("Records", f.sol.getViewModel().getViewInfo(f.viewId).getTitle());
		assertEquals(1, ((GraphicalEditPart) f.part(f.viewId)).getTargetConnections().size());
		assertEquals("Mine", f.sol.getViewModel().getViewInfo(f.viewId).getViewCategory());
		// The same label object comes back, not an equal copy.
		assertSame(label, f.sol.getGsbLabelManager().getGsbLabelList().get(0));
	}

	@Test
	public void connectGrowsTheTapAndReconnectMovesAnEnd() {
		FileSink sink2 = new FileSink();
		f.dm.addProcessor(sink2);
		f.viewer.flush();
		// The tap's only output already feeds the sink, so this connection makes the tap grow a
		// second output, with a second anchor on its figure.
		stack.execute(CanvasTest.connect(f, f.tap, sink2));
		assertEquals(2, f.tap.getNumOutputs());
		assertSame(sink2.getInput(0), f.tap.getOutput(1).getInput());
		assertEquals(2, ((BoxFigure) ((GraphicalEditPart) f.part(f.tap)).getFigure()).getSourceConnectionAnchorCount());
		stack.undo();
		// After undo the grown output 1 is still there but feeds nothing.
		assertNull(f.tap.getOutput(1).getInput());

		// drag the end of tap -> sink onto sink2
		GraphicalEditPart target = (GraphicalEditPart) f.part(sink2);
		// The second data connection, which the assertion after the undo shows ends at the sink's
		// first input.
		DataModel.Connection conn = f.dm.getAllConnections().get(1);
		// A target reconnect: the connection's part, the new target part and a location at that
		// part's first input anchor, as dragging the end does.
		ReconnectRequest req = new ReconnectRequest(RequestConstants.REQ_RECONNECT_TARGET);
		req.setConnectionEditPart((org.eclipse.gef.ConnectionEditPart) f.viewer.getEditPartRegistry().get(conn));
		req.setTargetEditPart(target);
		req.setLocation(CanvasTest.anchor(target, "In0"));
		stack.execute(target.getCommand(req));
		assertSame(sink2.getInput(0), conn.getInput());
		stack.undo();
		assertSame(f.sink.getInput(0), conn.getInput());

		// during a debug session the reconnect is refused with a warning, and its undo changes nothing
		Solution debugged = GsbEditorManager.getActiveGsbSolution();
		// Marks the active solution as suspended in a debug session, with this thread as its
		// suspended thread.
		GsbDebugManager.putSuspendedThread(debugged, Thread.currentThread());
		// The refused reconnect opens a modal Warning dialog that would block execute. This timer,
		// run from that dialog's event loop after 300 ms, closes it.
		f.shell.getDisplay().timerExec(300, () -> {
			for (Shell s : f.shell.getDisplay().getShells())
				if ("Warning".equals(s.getText()))
					s.close();
		});
		stack.execute(target.getCommand(req));
		// The mark is removed right after execute, so only the reconnect runs under the debug
		// session.
		GsbDebugManager.removeSuspendedThread(debugged);
		stack.undo();
		assertTrue(f.dm.getAllConnections().contains(conn));
		assertSame(f.sink.getInput(0), conn.getInput());
	}

	@Test
	public void configureShowsAFailureOnTheCanvas() {
		// A new sink with no connection into it, so configuring it fails.
		FileSink unfed = new FileSink();
		f.dm.addProcessor(unfed);
		f.viewer.flush();
		DataProcessorEditPart part = (DataProcessorEditPart) f.part(unfed);
		ConfigureAction configure = new ConfigureAction(part());
		run(configure, part);
		Exception failure = f.sol.getLastConfigureException();
		// The failure is kept on the solution as a ConfigurationException naming the processor
		// that failed.
		assertSame(unfed, ((DataModel.ConfigurationException) failure).getDataProcessor());
		// The failure's message becomes the part's tooltip, as a one-element list.
		assertEquals(Arrays.asList(failure.getMessage()), part.getToolTipText());

		// a connection configures what it feeds: the sink, whose input has no format yet
		run(configure, ((GraphicalEditPart) f.part(f.sink)).getTargetConnections().get(0));
		assertTrue(configure.isEnabled());
		assertSame(f.sink, ((DataModel.ConfigurationException) f.sol.getLastConfigureException()).getDataProcessor());
	}

	@Test
	public void renameAndEditLabelTextInPlace() {
		Text text = directEdit(f.part(f.tap), ((BoxFigure) ((GraphicalEditPart) f.part(f.tap)).getFigure()).getNameLabel());
		text.setText("renamed");
		// DefaultSelection, as Enter sends, commits the new name as one command on the stack.
		text.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals("renamed", f.tap.getName());
		// the view connection names the processor, so it follows
		assertEquals(1, f.sol.getViewModel().getConnectionMgr().getSourceConnections("renamed").size());
		stack.undo();
		assertEquals("tap", f.tap.getName());

		GsbLabel label = f.sol.getGsbLabelManager().getGsbLabelList().get(0);
		StickyNoteFigure note = (StickyNoteFigure) ((GraphicalEditPart) f.part(label)).getFigure();
		text = directEdit(f.part(label), note.getLabel());
		text.setText("new text");
		// For the label, losing focus commits the text.
		text.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("new text", label.getGsbLabelContents());
		assertEquals("new text", note.getLabel().getText());
		// an empty text is refused, with the validator's message
		text = directEdit(f.part(label), note.getLabel());
		// Setting the text runs the validator at once; its message is the last one the fixture
		// recorded.
		text.setText("");
		assertEquals("Should include at least one character", f.messages.get(f.messages.size() - 1));
		text.notifyListeners(SWT.FocusOut, new Event());
		// The refused empty text leaves the label's earlier contents in place.
		assertEquals("new text", label.getGsbLabelContents());
	}

	@Test
	public void cloneKeepsInnerConnectionsAndPasteCopiesIntoTheSolution() {
		// the link between them is selected first
		run(new CloneAction(part()), f.part(f.dm.getAllConnections().get(0)), f.part(f.source), f.part(f.tap));
		List<IDataProcessor> dps = f.dm.getDataProcessors(null, IDataProcessor.class, true);
		assertEquals(5, dps.size());
		// The clones are appended after the three existing processors, at indices 3 and 4.
		IDataProcessor sourceClone = dps.get(3), tapClone = dps.get(4);
		assertTrue(sourceClone instanceof FileSource && tapClone instanceof Tap);
		assertSame(tapClone.getInput(0), sourceClone.getOutput(0).getInput());
		// The clones are linked like their originals, so there are three connections: the two
		// originals and the one between the clones.
		assertEquals(3, f.dm.getAllConnections().size());

		run(new CopyAction(part()), f.part(f.sink));
		// Paste runs with an empty selection and adds a second FileSink.
		run(new PasteAction(part()));
		assertEquals(2, f.dm.getDataProcessors(null, FileSink.class, true).size());
	}

	/**
	 * The contents part's policy gets the type name as both the new object and the object type;
	 * the location is the drop point.
	 */
	private Command create(final String type, int x, int y) {
		CreateRequest req = new CreateRequest();
		req.setFactory(new CreationFactory() {
			public Object getNewObject() {
				return type;
			}

			public Object getObjectType() {
				return type;
			}
		});
		req.setLocation(new Point(x, y));
		return f.viewer.getContents().getCommand(req);
	}

	private static Point location(EditPart part) {
		// The figure's top-left corner.
		return ((GraphicalEditPart) part).getFigure().getBounds().getLocation();
	}

	private static Command delete(EditPart part) {
		// A delete request for just this part, asked of the part itself.
		GroupRequest req = new GroupRequest(RequestConstants.REQ_DELETE);
		req.setEditParts(part);
		return part.getCommand(req);
	}

	/**
	 * Opens direct edit on the part at the given figure, as a click on it does, and returns the
	 * cell editor's text control.
	 */
	private Text directEdit(EditPart part, IFigure at) {
		// The request location is in the viewer control's coordinates, so the figure's centre is
		// translated from figure coordinates first.
		Point p = at.getBounds().getCenter();
		at.translateToAbsolute(p);
		DirectEditRequest req = new DirectEditRequest();
		req.setLocation(p);
		part.performRequest(req);
		// The cell editor's Text is a child of the viewer's control. A Text that is not visible is
		// skipped, so the one returned is the editor now open.
		for (Control c : ((Composite) f.viewer.getControl()).getChildren())
			if (c instanceof Text && c.isVisible())
				return (Text) c;
		// Null when no editor opened; the callers then fail on their next call to it.
		return null;
	}

	/**
	 * A workbench part that hands the actions the edit domain's command stack.
	 */
	private IWorkbenchPart part() {
		// Every call on the proxy returns null except a call whose first argument is the
		// CommandStack class, which returns this test's stack.
		return (IWorkbenchPart) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IWorkbenchPart.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				return args != null && args[0] == CommandStack.class ? stack : null;
			}
		});
	}

	/**
	 * The selection is set on the viewer before the action is told to read it.
	 */
	private void run(SelectionAction action, Object... selection) {
		f.viewer.setSelection(new StructuredSelection(selection));
		action.setSelectionProvider(f.viewer);
		// Recomputes the enabled state from the selection. run() is still called even if that
		// leaves the action disabled.
		action.update();
		action.run();
	}
}
