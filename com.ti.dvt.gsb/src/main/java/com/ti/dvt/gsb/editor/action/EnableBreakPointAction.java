/*
 * Enables a breakpoint on a single selected connection: the selection becomes an enable-breakpoint
 * GroupRequest, the connection's edit part answers with a command, and run executes it. Enablement
 * is computed from the same getCommand, so the action is available only when the resulting command
 * can execute.
 */
package com.ti.dvt.gsb.editor.action;

import com.ti.dvt.gsb.editparts.BaseConnEditPart;
import com.ti.dvt.gsb.editparts.SolutionEditPart;
import com.ti.dvt.gsb.policy.DebugConnectionPolicy;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class EnableBreakPointAction extends SelectionAction {
	public static final String ENABLE_BREAKPOINT = "Enable BreakPoint";

	public static final String ID = EnableBreakPointAction.class.getName();

	public EnableBreakPointAction(IWorkbenchPart part) {
		super(part);
		setText(ENABLE_BREAKPOINT);
		setId(ID);
		setToolTipText("Enable The BreakPoint");
	}

	@Override
	protected boolean calculateEnabled() {
		Command cmd = getCommand(getSelectedObjects());
		if (cmd == null) {
			return false;
		}

		return cmd.canExecute();
	}

	/**
	 * Only a selection of exactly one BaseConnEditPart yields a command; any other selection gives
	 * null, which calculateEnabled turns into false.
	 */
	private Command getCommand(List objects) {
		if (objects.isEmpty()) {
			return null;
		}

		if (objects.size() != 1) {
			return null;
		}
		if (!(objects.get(0) instanceof BaseConnEditPart)) {
			return null;
		}

		GroupRequest groupRequest = new GroupRequest(
				DebugConnectionPolicy.REQ_ENABLE_BREAKPOINT);
		groupRequest.setEditParts(objects);
		CompoundCommand compoundCmd = new CompoundCommand(ENABLE_BREAKPOINT);
		for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
			Object selectedObject = iterator.next();

			if (!(selectedObject instanceof EditPart)) {
				continue;
			}

			EditPart editPart = (EditPart) selectedObject;
			// if it is a solution part, we do nothing
			if (editPart instanceof SolutionEditPart) {
				continue;
			}

			// The edit part's installed edit policies decide the command; a null answer leaves the
			// CompoundCommand empty and so not executable.
			Command cmd = editPart.getCommand(groupRequest);
			if (cmd != null) {
				compoundCmd.add(cmd);
			}
		}

		return compoundCmd;

	}

	@Override
	public void run() {
		List selectedEditParts = getSelectedObjects();
		execute(getCommand(selectedEditParts));
	}

}
