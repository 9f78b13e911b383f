/*
 * Builds the delete command for the host edit part. The viewer's command factory creates the
 * command. If it is an IDeleteCommand, it is bound to the host's model and that model's parent,
 * with recursive deletion switched off.
 */
package com.ti.dvt.gsb.policy;

import com.ti.dvt.gsb.command.ICommand;
import com.ti.dvt.gsb.command.IDeleteCommand;
import com.ti.dvt.gsb.editparts.BaseGraphicalEditPart;
import com.ti.dvt.gsb.editparts.Utility;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class ComponentPolicy extends ComponentEditPolicy {

	/**
	 * Returns null when the host is not a BaseGraphicalEditPart.
	 */
	Object getModelParent() {
		EditPart part = getHost();
		if (part instanceof BaseGraphicalEditPart)
			return ((BaseGraphicalEditPart) part).getModelParent();
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.ComponentEditPolicy#createDeleteCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		ICommand cmd = Utility.createCommand(Utility.getCommandFactory(getHost().getViewer()), getHost().getModel(), deleteRequest);

		if (cmd instanceof IDeleteCommand) {
			IDeleteCommand delCmd = (IDeleteCommand) cmd;
			delCmd.setModel(getHost().getModel(), getModelParent());
			delCmd.setRecursiveDelete(false);
		}
		// A null result from the factory passes through, and GEF treats it as a delete that cannot
		// be executed.
		return (Command) cmd;
	}

}
