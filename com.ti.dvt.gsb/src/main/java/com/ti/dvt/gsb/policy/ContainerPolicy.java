/*
 * Container policy whose create and clone commands come from the viewer's command factory. When
 * such a command has the matching interface, it is given the host's model and the request. Adding
 * existing children is refused. getTargetEditPart makes the host the target of add, create and
 * clone requests.
 */
package com.ti.dvt.gsb.policy;

import com.ti.dvt.gsb.command.ICloneCommand;
import com.ti.dvt.gsb.command.ICommand;
import com.ti.dvt.gsb.command.ICreateCommand;
import com.ti.dvt.gsb.editparts.Utility;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ContainerEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

public class ContainerPolicy extends ContainerEditPolicy {
	
	/**
	 * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getAddCommand(org.eclipse.gef.requests.GroupRequest)
	 */
	protected Command getAddCommand(GroupRequest request) {
		// Returning null tells GEF that moving existing children into this container is not
		// allowed.
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.ContainerEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
	 */
	protected Command getCreateCommand(CreateRequest request) {
		ICommand cmd = Utility.createCommand(Utility.getCommandFactory(getHost().getViewer()), getHost().getModel(), request);

		// A command without the ICreateCommand interface is returned as the factory made it,
		// without being bound to the model.
		if (cmd instanceof ICreateCommand) {
			((ICreateCommand) cmd).setModel(getHost().getModel(), request);
		}
		return (Command) cmd;
	}

	protected Command getCloneCommand(ChangeBoundsRequest request) {
		ICommand cmd = Utility.createCommand(Utility.getCommandFactory(getHost().getViewer()), getHost().getModel(), request);

		if (cmd instanceof ICloneCommand) {
			((ICloneCommand) cmd).setModel(getHost().getModel(), request);
		}
		return (Command) cmd;
	}

	/**
	 * @see org.eclipse.gef.EditPolicy#getTargetEditPart(org.eclipse.gef.Request)
	 */
	public EditPart getTargetEditPart(Request request) {
		// These literals equal GEF's REQ_ADD, REQ_CREATE and REQ_CLONE request types. For them,
		// the host itself is the target; every other type uses the superclass rule.
		if ("add children".equals(request.getType()) || "create child".equals(request.getType()) || "clone".equals(request.getType())) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return getHost();
		}
		return super.getTargetEditPart(request);
	}

}
