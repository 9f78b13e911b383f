/*
 * Runs the DebugFixture solution, five records from source through tap to sink, under breakpoints,
 * Step, Stop and a record edit, and checks where the data thread pauses, what reaches the sink
 * file and how the canvas colors connections and processor labels. Every wait goes through the
 * fixture's waitFor, which pumps the UI event loop and fails after ten seconds. After each
 * pausedRecord the test calls resume or stop before the run can go on, since the paused thread
 * only continues once interrupted.
 */
package com.ti.dvt.gsb.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataField;
import com.ti.dvt.gsb.dialog.LocalRecordEditorDialog;
import com.ti.dvt.gsb.figures.EditableLabel;
import com.ti.dvt.gsb.policy.DebugConnectionPolicy;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * The debug manager and the probe listener on a running solution (real data model, real data
 * threads): breakpoints pause the data thread, the canvas shows where, resuming interrupts it.
 * No watch view is open (it needs the workbench), as when a breakpoint is set without opening it.
 */
public class DebugRunTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own shell, temporary
	 * files and solution.
	 */
	private final DebugFixture f;

	public DebugRunTest() throws IOException {
		f = new DebugFixture();
	}

	/**
	 * Halts the solution and waits until it stops running before the shell is disposed, including
	 * when a test failed while paused.
	 */
	@After
	public void tearDown() {
		f.dispose();
	}

	/**
	 * The sink file is complete only once the run has ended, so this waits for that first; called
	 * while a breakpoint still holds the thread, it times out.
	 */
	private List<String> sinkLines() throws IOException {
		f.waitFor(() -> !f.sol.isRunning());
		return Files.readAllLines(f.sinkFile.toPath());
	}

	@Test
	public void conditionalBreakpointPausesAtMatchingRecordsOnly() throws IOException {
		// With the condition below, only the records with value 3.0 (index 2) and 4.5 (index 4)
		// exceed 2.5 and pause; 1.5, 2.0 and 0.5 pass straight through.
		f.execute(f.toSink, DebugConnectionPolicy.REQ_ADD_BREAKPOINT);
		f.execute(f.toSink, DebugConnectionPolicy.REQ_EDIT_BREAKPOINT);
		// Null means the dialog accepted the condition without showing an error.
		assertNull(f.enterCondition("value > 2.5"));
		f.sol.run();
		assertEquals("2", f.pausedRecord()[0].toString());
		assertEquals(ColorConstants.red, f.part(f.toSink).getConnection().getForegroundColor());
		f.resume();
		assertEquals("4", f.pausedRecord()[0].toString());
		// The tap connection has no breakpoint, so it keeps the normal color while tap to sink is
		// paused.
		assertEquals(ColorConstants.darkGray, f.part(f.toTap).getConnection().getForegroundColor());
		f.resume();
		// The condition only pauses records and never drops them, so all five lines are written.
		assertEquals(5, sinkLines().size());
		assertEquals(ColorConstants.darkGray, f.part(f.toSink).getConnection().getForegroundColor());
	}

	@Test
	public void stopWhilePausedAtABreakpointEndsTheRunBeforeTheNextRecord() throws Exception {
		// A breakpoint without a condition pauses at the first record.
		f.execute(f.toTap, DebugConnectionPolicy.REQ_ADD_BREAKPOINT);
		f.sol.run();
		assertEquals("1", f.pausedRecord()[0].toString());
		assertFalse("the data thread waited for the UI thread while it ran Stop", f.stop());
		assertFalse(f.sol.isRunning());
		// The record held at the breakpoint still reaches the sink, but no record after it does.
		assertEquals(Arrays.asList("1,1.5,a"), sinkLines());
		assertEquals(ColorConstants.darkGray, f.part(f.toTap).getConnection().getForegroundColor());
	}

	@Test
	public void stepStopsAtEachConnectionThenStartRunsToTheEnd() throws Exception {
		f.action("step");
		// the source is shown in the Progress view, as on Start
		assertNotNull(f.source.getProgress());
		assertEquals("1", f.pausedRecord()[0].toString());
		assertEquals(f.part(f.toTap), GsbDebugManager.getSuspendedConnection(f.sol));
		GraphicalEditPart source = (GraphicalEditPart) f.viewer.getEditPartRegistry().get(f.source);
		f.waitFor(() -> ((EditableLabel) source.getFigure().getChildren().get(0)).getForegroundColor() == ColorConstants.red);
		// Registers the solution as stepping before resuming; the run then pauses again at the
		// next connection, tap to sink, still on record 1.
		GsbDebugManager.addSolution2StepActionList(f.sol);
		f.resume();
		assertEquals("1", f.pausedRecord()[0].toString());
		assertEquals(f.part(f.toSink), GsbDebugManager.getSuspendedConnection(f.sol));
		// as the start action does for a solution without breakpoints
		f.sol.getDataModel().removeAllProbes();
		f.resume();
		assertEquals(5, sinkLines().size());
	}

	@Test
	public void aSecondDataThreadMovesTheMarkToTheProcessorItStartsFrom() throws Exception {
		SolutionProbePointListener listener = new SolutionProbePointListener(f.sol);
		for (DataModel.Connection c : new DataModel.Connection[] { f.toTap, f.toSink }) {
			// Each event is fired on its own thread and joined before the next, as two data
			// threads in turn would, so the tap to sink event comes last.
			Thread thread = new Thread(() -> listener.propertyChange(new PropertyChangeEvent(c, "process", null, null)));
			thread.start();
			thread.join();
		}
		EditableLabel source = (EditableLabel) ((GraphicalEditPart) f.viewer.getEditPartRegistry().get(f.source))
				.getFigure().getChildren().get(0);
		EditableLabel tap = (EditableLabel) ((GraphicalEditPart) f.viewer.getEditPartRegistry()
				.get(f.toTap.getInput().getDataProcessor())).getFigure().getChildren().get(0);
		// The listener recolors labels through the UI thread, so the test pumps the loop until the
		// tap, where tap to sink starts, is red and the source has gone back to black.
		f.waitFor(() -> tap.getForegroundColor() == ColorConstants.red);
		assertEquals(ColorConstants.black, source.getForegroundColor());
	}

	@Test
	public void recordEditedWhilePausedReachesTheSink() throws IOException {
		f.execute(f.toSink, DebugConnectionPolicy.REQ_ADD_BREAKPOINT);
		f.sol.run();
		IDataField[] record = f.pausedRecord();
		// showDialog does not return until the dialog closes, so the edit is scheduled first: the
		// timer finds the dialog by title, types 9.9 into the field after the value label and
		// saves.
		f.display.timerExec(300, () -> {
			for (Shell s : f.display.getShells()) {
				if ("Edit Local Record".equals(s.getText())) {
					DebugFixture.find(s, Text.class, "value").setText("9.9");
					DebugFixture.press(s, "Save");
				}
			}
		});
		new LocalRecordEditorDialog(f.shell, record, f.toSink).showDialog();
		// Disabling the breakpoint lets records 2 to 5 pass without pausing again; the last line
		// shows they are unchanged.
		f.execute(f.toSink, DebugConnectionPolicy.REQ_DISABLE_BREAKPOINT);
		f.resume();
		List<String> lines = sinkLines();
		assertEquals("1,9.9,a", lines.get(0));
		assertEquals("5,0.5,e", lines.get(4));
		assertFalse(GsbDebugManager.getConnectionDebugInformation(f.sol, f.toSink).isBreakPointEnabled());
	}
}
