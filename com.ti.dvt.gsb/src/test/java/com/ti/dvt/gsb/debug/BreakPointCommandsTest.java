/*
 * Takes one connection through the whole breakpoint life cycle by request type. After each step it
 * checks the debug manager's record, the edit part's mark, which requests can still execute, and
 * the command stack.
 */
package com.ti.dvt.gsb.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.dvt.gsb.editparts.BaseConnEditPart;
import com.ti.dvt.gsb.policy.DebugConnectionPolicy;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;

/**
 * The breakpoint commands on the canvas, as the breakpoint actions of the context menu send them:
 * each keeps the debug manager's information and the connection's mark in step.
 */
public class BreakPointCommandsTest {
	private final DebugFixture f;

	public BreakPointCommandsTest() throws IOException {
		f = new DebugFixture();
	}

	@After
	public void tearDown() {
		// A breakpoint dialog left open by a failed assertion is disposed before the fixture.
		if (BreakPointPropertiesModalView.shell != null) {
			BreakPointPropertiesModalView.shell.dispose();
		}
		f.dispose();
	}

	/**
	 * True when the command for this request type on toTap can execute.
	 */
	private boolean can(String requestType) {
		return f.command(f.toTap, requestType).canExecute();
	}

	@Test
	public void addEditDisableEnableRemove() {
		BaseConnEditPart part = f.part(f.toTap);
		// With no breakpoint set, edit and remove are refused.
		assertFalse(can(DebugConnectionPolicy.REQ_EDIT_BREAKPOINT) || can(DebugConnectionPolicy.REQ_REMOVE_BREAKPOINT));

		f.execute(f.toTap, DebugConnectionPolicy.REQ_ADD_BREAKPOINT);
		ConnectionDebugInformation info = GsbDebugManager.getConnectionDebugInformation(f.sol, f.toTap);
		assertTrue(info.isBreakPoint() && info.isBreakPointEnabled());
		assertTrue(part.isBreakPointSet() && part.isBreakPointEnabled());
		assertTrue(GsbDebugManager.isSolutionRequiringProbing(f.sol) && GsbDebugManager.hasProbePointListener(f.sol));
		assertFalse(can(DebugConnectionPolicy.REQ_ADD_BREAKPOINT) || can(DebugConnectionPolicy.REQ_ENABLE_BREAKPOINT));
		// Breakpoint commands leave nothing on the stack to undo.
		assertFalse(f.stack.canUndo());

		f.execute(f.toTap, DebugConnectionPolicy.REQ_EDIT_BREAKPOINT);
		// A misspelled field gets the parser's message back, keeps the dialog open and leaves the
		// stored condition empty.
		String error = f.enterCondition("valu > 2.5");
		assertTrue(error, error.contains("Unknown field 'valu' at column 1; the fields are: index, value, name"));
		assertNotNull("the dialog stays open", BreakPointPropertiesModalView.shell);
		assertEquals("", info.getBpCondition());
		// A null result means the condition was accepted, so the dialog closes and an evaluator is
		// built.
		assertNull(f.enterCondition("value > 2.5"));
		assertNull(BreakPointPropertiesModalView.shell);
		assertEquals("value > 2.5", info.getBpCondition());
		assertNotNull(info.getBreakPointConditionEvaluator());

		f.execute(f.toTap, DebugConnectionPolicy.REQ_DISABLE_BREAKPOINT);
		assertFalse(info.isBreakPointEnabled() || part.isBreakPointEnabled());
		// Disabling keeps the breakpoint set and changes only its enabled state.
		assertTrue(part.isBreakPointSet());
		f.execute(f.toTap, DebugConnectionPolicy.REQ_ENABLE_BREAKPOINT);
		assertTrue(info.isBreakPointEnabled() && part.isBreakPointEnabled());

		f.execute(f.toTap, DebugConnectionPolicy.REQ_REMOVE_BREAKPOINT);
		// Removing drops the whole debug record, after which add can execute again.
		assertNull(GsbDebugManager.getConnectionDebugInformation(f.sol, f.toTap));
		assertFalse(part.isBreakPointSet());
		assertTrue(can(DebugConnectionPolicy.REQ_ADD_BREAKPOINT));
		assertFalse(f.stack.canUndo());
	}
}
