/*
 * Enables "Configure" for any selection whose first element is an edit part. It sends
 * SocratesPolicy.REQ_CONFIGURE to every selected edit part and gathers the returned commands into
 * one CompoundCommand. calculateEnabled and run both build the command through getCommand.
 */
package com.ti.dvt.gsb.editor.action;

import com.ti.dvt.gsb.policy.SocratesPolicy;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Requests configuration of the selected edit parts.
 */
public class ConfigureAction extends SelectionAction {

	/**
	 * The Action Id
	 */
	public static final String ID = ConfigureAction.class.getName();
	public static final String CONFIGURE = "Configure";


	public ConfigureAction(IWorkbenchPart part) {
		super(part);
		setText(CONFIGURE);
		setId(ID);
		setToolTipText("Configure");
	}

	protected boolean calculateEnabled() {
		Command cmd = getCommand(getSelectedObjects());
		if (cmd == null) return false;
		return cmd.canExecute();
	}

	private Command getCommand(List objects) {
		if (objects.isEmpty()) return null;
		// Only the first element is type-checked here. Later non-EditPart elements are skipped in
		// the loop below. Unlike clone and copy, solution parts are not excluded.
		if (!(objects.get(0) instanceof EditPart)) return null;
	
		GroupRequest req = new GroupRequest(SocratesPolicy.REQ_CONFIGURE);
		req.setEditParts(objects);

		CompoundCommand compoundCmd = new CompoundCommand(CONFIGURE);
		for (Iterator iterator = objects.iterator(); iterator.hasNext();)
		{
			Object o = iterator.next();
			if (!(o instanceof EditPart)) continue;
			EditPart part = (EditPart) o;
			Command cmd= part.getCommand(req);
			// Parts whose policy returns null add nothing. If none contribute, the empty compound
			// cannot execute, so the action stays disabled.
			if (cmd != null) compoundCmd.add(cmd);
		}
		return compoundCmd;
	}

	public void run() {
		execute(getCommand(getSelectedObjects()));
	}
}
