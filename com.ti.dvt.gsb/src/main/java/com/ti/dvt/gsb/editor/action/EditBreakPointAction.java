/*
 * Opens breakpoint editing for a single selected connection by sending an edit-breakpoint
 * GroupRequest to its edit part and executing the command it returns. Enablement and run share
 * getCommand, so the action is only enabled when that command can execute.
 */
package com.ti.dvt.gsb.editor.action;

import com.ti.dvt.gsb.GsbClipboard;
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

public class EditBreakPointAction extends SelectionAction {
	public static final String EDIT_BREAKPOINT = "Edit BreakPoint";

	public static final String ID = EditBreakPointAction.class.getName();

	public EditBreakPointAction(IWorkbenchPart part) {
		super(part);
		setText(EDIT_BREAKPOINT);
		setId(ID);
		setToolTipText("Edit the BreakPoint");
	}

	@Override
	protected boolean calculateEnabled() {
		Command cmd = getCommand(getSelectedObjects());
		if (cmd == null) {
			return false;
		}

		// Also false when the part answered with no command, because the CompoundCommand is then
		// empty.
		return cmd.canExecute();
	}

	/**
	 * Gives null for an empty selection, several selected objects or a single object that is not a
	 * BaseConnEditPart; once those checks pass, the loop sees just the one connection part.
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
				DebugConnectionPolicy.REQ_EDIT_BREAKPOINT);
		groupRequest.setEditParts(objects);
		CompoundCommand compoundCmd = new CompoundCommand(EDIT_BREAKPOINT);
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
		// The clone map in GsbClipboard is cleared before the command is built from the current
		// selection and executed.
		GsbClipboard.clearCloneMap();
		List selectedEditParts = getSelectedObjects();
		execute(getCommand(selectedEditParts));
	}

}
