package com.ti.dvt.gsb.editparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.FileSink;
import com.ti.dvt.datamodel.core.FileSource;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.GsbLabel;
import com.ti.dvt.gsb.figures.BoxBorder;
import com.ti.dvt.gsb.figures.FixedConnectionAnchor;
import com.ti.dvt.gsb.figures.GsbFigure;
import com.ti.dvt.gsb.figures.StickyNoteFigure;
import com.ti.dvt.ui.views.IConnection;

import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.junit.After;
import org.junit.Test;

/**
 * The edit parts and figures the canvas gets for a solution, and the connections a port accepts
 * through GraphicalNodePolicy and ConnectionCreateCommand.
 */
public class CanvasTest {
	private CanvasFixture f = new CanvasFixture();

	@After
	public void close() {
		f.dispose();
	}

	@Test
	public void partsAndFiguresOfASolution() {
		assertSame(f.sol, f.viewer.getContents().getModel());
		assertEquals(5, f.viewer.getContents().getChildren().size());
		int[][] ports = { { 0, 1 }, { 1, 1 }, { 1, 0 } };
		IDataProcessor[] dps = { f.source, f.tap, f.sink };
		for (int i = 0; i < dps.length; i++) {
			GraphicalEditPart part = (GraphicalEditPart) f.part(dps[i]);
			GsbFigure fig = (GsbFigure) part.getFigure();
			assertTrue(part instanceof DataProcessorEditPart && fig.getBorder() instanceof BoxBorder);
			assertEquals(dps[i].getName(), fig.getNameLabel().getText());
			assertEquals(ports[i][0], fig.getTargetConnectionAnchorCount());
			assertEquals(ports[i][1], fig.getSourceConnectionAnchorCount());
		}
		GraphicalEditPart view = (GraphicalEditPart) f.part(f.viewId);
		assertTrue(view instanceof ViewEditPart);
		assertEquals("Records", ((GsbFigure) view.getFigure()).getNameLabel().getText());
		assertSame(f.sol.getViewModel(), ((ViewEditPart) view).getModelParent());
		GsbLabel label = (GsbLabel) f.sol.getGsbLabelManager().getGsbLabelList().get(0);
		StickyNoteFigure note = (StickyNoteFigure) ((GraphicalEditPart) f.part(label)).getFigure();
		assertEquals("note", note.getLabel().getText());

		// data connections leave the output's anchor; the view connection gets anchors as well
		List sourceConns = ((GraphicalEditPart) f.part(f.tap)).getSourceConnections();
		assertEquals(2, sourceConns.size());
		for (Object o : sourceConns) {
			Connection line = (Connection) ((GraphicalEditPart) o).getFigure();
			FixedConnectionAnchor from = (FixedConnectionAnchor) line.getSourceAnchor();
			assertEquals("Out", from.type);
			assertEquals(0, from.index);
			ConnectionAnchor to = line.getTargetAnchor();
			Object model = ((EditPart) o).getModel();
			assertTrue(model instanceof DataModel.Connection || model instanceof IConnection);
			assertSame(model instanceof IConnection ? view.getFigure() : ((GraphicalEditPart) f.part(f.sink)).getFigure(), to.getOwner());
		}
		assertEquals(1, view.getTargetConnections().size());
		// a view connection made on the open canvas is drawn from its processor to the view
		f.sol.getViewModel().getConnectionMgr().connect("src", f.viewId);
		assertEquals(2, view.getTargetConnections().size());
		assertEquals(2, ((GraphicalEditPart) f.part(f.source)).getSourceConnections().size());
	}

	@Test
	public void automaticLayoutRanksTheFlowTopDown() {
		// the unconnected label is laid out with the rest
		f.ex.getLayoutModel().setAutoLayout(true);
		f.viewer.flush();
		int[] y = new int[3];
		IDataProcessor[] dps = { f.source, f.tap, f.sink };
		for (int i = 0; i < dps.length; i++)
			y[i] = ((GraphicalEditPart) f.part(dps[i])).getFigure().getBounds().y;
		assertTrue(y[0] < y[1] && y[1] < y[2]);
		assertTrue(((GraphicalEditPart) f.part(f.viewId)).getFigure().getBounds().y > y[1]);
	}

	@Test
	public void portsAcceptOneConnectionEachButTapsGrow() {
		// an output that feeds an input takes no other connection
		assertFalse(connect(f, f.source, f.sink).canExecute());
		// a processor does not connect to itself
		assertFalse(connect(f, f.tap, f.tap).canExecute());
		// a tap whose ports are all taken grows one: its output to a new sink, a new source to its
		// input; a free output to a free input is accepted
		FileSink sink2 = new FileSink();
		FileSource source2 = new FileSource();
		f.dm.addProcessor(sink2);
		f.dm.addProcessor(source2);
		f.viewer.flush();
		assertTrue(connect(f, f.tap, sink2).canExecute());
		assertTrue(connect(f, source2, f.tap).canExecute());
		assertTrue(connect(f, source2, sink2).canExecute());
	}

	/**
	 * Drags the Connection tool from the first output anchor of one processor to the first input
	 * anchor of another, as the connection creation tool asks the two edit parts.
	 */
	static Command connect(CanvasFixture f, IDataProcessor from, IDataProcessor to) {
		GraphicalEditPart source = (GraphicalEditPart) f.part(from);
		GraphicalEditPart target = (GraphicalEditPart) f.part(to);
		CreateConnectionRequest req = new CreateConnectionRequest();
		req.setType(RequestConstants.REQ_CONNECTION_START);
		req.setTargetEditPart(source);
		req.setLocation(anchor(source, "Out0"));
		assertNotNull(source.getCommand(req));
		req.setType(RequestConstants.REQ_CONNECTION_END);
		req.setTargetEditPart(target);
		req.setLocation(anchor(target, "In0"));
		return target.getCommand(req);
	}

	static Point anchor(GraphicalEditPart part, String name) {
		GsbFigure fig = (GsbFigure) part.getFigure();
		ConnectionAnchor a = fig.getConnectionAnchor(name);
		return a == null ? fig.getBounds().getCenter() : a.getLocation(null);
	}
}
