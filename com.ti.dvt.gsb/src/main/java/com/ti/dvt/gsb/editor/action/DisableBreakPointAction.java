/*
 * Disables a breakpoint on a single selected connection by sending a disable-breakpoint
 * GroupRequest to its edit part and running the command it returns. calculateEnabled and run both
 * build the command through getCommand, so the menu entry is enabled only when that command can
 * execute.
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

public class DisableBreakPointAction extends SelectionAction {
	public static final String DISABLE_BREAKPOINT = "Disable The BreakPoint";

	public static final String ID = DisableBreakPointAction.class.getName();

	public DisableBreakPointAction(IWorkbenchPart part) {
		super(part);
		setText(DISABLE_BREAKPOINT);
		setId(ID);
		setToolTipText(DISABLE_BREAKPOINT);
	}

	@Override
	protected boolean calculateEnabled() {
		Command cmd = getCommand(getSelectedObjects());
		if (cmd == null) {
			return false;
		}

		// An empty CompoundCommand, built when the edit part returned no command, reports false
		// here, so the action stays disabled.
		return cmd.canExecute();
	}

	/**
	 * Returns null unless the selection is exactly one BaseConnEditPart; otherwise wraps whatever
	 * command that part answers in a CompoundCommand, which stays empty if the part returns null.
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
				DebugConnectionPolicy.REQ_DISABLE_BREAKPOINT);
		groupRequest.setEditParts(objects);
		CompoundCommand compoundCmd = new CompoundCommand(DISABLE_BREAKPOINT);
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
