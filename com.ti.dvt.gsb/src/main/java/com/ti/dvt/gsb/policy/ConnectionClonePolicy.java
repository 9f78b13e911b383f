/*
 * Handles the custom "clone" request type. understandsRequest claims that type so GEF routes it
 * here, and getCommand turns it into a CloneCommand bound to the host's model, the model's parent,
 * the host part and the request. Every other request type falls to the AbstractEditPolicy
 * defaults.
 */
package com.ti.dvt.gsb.policy;

import com.ti.dvt.gsb.command.CloneCommand;
import com.ti.dvt.gsb.editparts.BaseGraphicalEditPart;
import com.ti.dvt.gsb.editparts.SolutionEditPart;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class ConnectionClonePolicy extends AbstractEditPolicy {
	
	public static String CONNECTION_ROLE = "ConnectionEditPolicy"; //$NON-NLS-1$
	
	public static String REQ_CLONE = "clone"; //$NON-NLS-1$

	/**
	 * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
	 */
	public Command getCommand(Request request) {
		if (REQ_CLONE.equals(request.getType())) {
			return getCloneCommand(request);
		}
		return super.getCommand(request);
	}

	protected Command getCloneCommand(Request request) {
		EditPart part = getHost();
		Object modelParent = null;
		// SolutionEditPart is tested first, so it gets a null parent even if it is also a
		// BaseGraphicalEditPart. A ConnectionEditPart host yields no command, so connections
		// cannot be cloned through this policy.
		if (part instanceof SolutionEditPart) {
			modelParent = null;
		} else if (part instanceof BaseGraphicalEditPart) {
			modelParent = ((BaseGraphicalEditPart) part).getModelParent();
		} else if (part instanceof ConnectionEditPart) {
			return null;
		}

		CloneCommand cmd = new CloneCommand();
		cmd.setModel(getHost().getModel(), modelParent, part, request);
		// Only a GroupRequest carries the selected parts; other request types leave the selection
		// unset.
		if (request instanceof GroupRequest) {
			GroupRequest groupRequest = (GroupRequest) request;
			cmd.setSelectedObject(groupRequest.getEditParts());
		}

		return cmd;
	}

	
	
	public boolean understandsRequest(Request req) {
		if (REQ_CLONE.equals(req.getType())) {
			return true;
		}
		return super.understandsRequest(req);
	}

}
