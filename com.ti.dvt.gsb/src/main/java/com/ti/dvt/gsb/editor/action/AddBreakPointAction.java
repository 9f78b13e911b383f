/*
 * Builds the command behind the "Add BreakPoint" menu entry from the current selection. It applies
 * only when exactly one connection edit part is selected. The action sends that part a
 * GroupRequest of type DebugConnectionPolicy.REQ_ADD_BREAKPOINT and wraps any returned command in
 * a CompoundCommand. calculateEnabled and run both build the command through the same getCommand
 * path.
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

public class AddBreakPointAction extends SelectionAction
{
	// ------------------------------------------------------------------------
	// Class attributes
	// ------------------------------------------------------------------------

	/**
	 * The Action Id
	 */
	public static final String ID = AddBreakPointAction.class.getName();

	public static final String ADD_BREAKPOINT = "Add BreakPoint";

	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------

	/**
	 * Instantiate a new AddBreakPointAction
	 * 
	 * @param part
	 *            IWorkbenchPart
	 */
	public AddBreakPointAction(IWorkbenchPart part)
	{
		super(part);
		setText(ADD_BREAKPOINT);
		setId(ID);
		setToolTipText("Set a BreakPoint");
	}

	// ------------------------------------------------------------------------
	// SelectionAction overrides
	// ------------------------------------------------------------------------

	protected boolean calculateEnabled()
	{
		// The action is enabled only when the selected part's policy returns a command that can
		// execute. An empty CompoundCommand reports canExecute as false in GEF, so a part that
		// returns no command leaves the action disabled.
		Command cmd = getCommand(getSelectedObjects());
		if (cmd == null)
			return false;
		return cmd.canExecute();
	}

	private Command getCommand(List objects)
	{
		if (objects.isEmpty())
			return null;
		// A selection of two connections returns null here, so breakpoints are added to one
		// connection at a time.
		if (objects.size() != 1)
			return null;
		if (!(objects.get(0) instanceof BaseConnEditPart))
			return null;
		// only one selected part
		GroupRequest groupRequest = new GroupRequest(DebugConnectionPolicy.REQ_ADD_BREAKPOINT);
		// The request carries the whole selection list, so the receiving policy can see every
		// selected part.
		groupRequest.setEditParts(objects);

		CompoundCommand compoundCmd = new CompoundCommand(ADD_BREAKPOINT);
		for (Iterator iterator = objects.iterator(); iterator.hasNext();)
		{
			Object selectedObject = iterator.next();
			if (!(selectedObject instanceof EditPart))
				continue;
			EditPart editPart = (EditPart) selectedObject;
			if (editPart instanceof SolutionEditPart)
				// solutions are skipped
				continue;
			Command cmd = editPart.getCommand(groupRequest);
			if (cmd != null)
				compoundCmd.add(cmd);
		}
		return compoundCmd;
	}

	public void run()
	{
		List selectedEditParts = getSelectedObjects();
		// The command is rebuilt from the live selection rather than cached from calculateEnabled.
		this.execute(getCommand(selectedEditParts));
	}
}
