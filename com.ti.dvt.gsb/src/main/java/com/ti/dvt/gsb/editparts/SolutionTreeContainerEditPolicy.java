package com.ti.dvt.gsb.editparts;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.TreeContainerEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Container policy of the outline's root. The root holds only the solution, so it takes no
 * created, added or moved items: its null commands refuse drops that reach it (a view dragged
 * into a category is taken by the category's GenericTreeEditPolicy before it gets here).
 */
public class SolutionTreeContainerEditPolicy extends TreeContainerEditPolicy {
	public SolutionTreeContainerEditPolicy() {
	}

	protected Command getAddCommand(ChangeBoundsRequest request) {
		return null;
	}

	protected Command getCreateCommand(CreateRequest request) {
		return null;
	}

	protected Command getMoveChildrenCommand(ChangeBoundsRequest request) {
		return null;
	}
}
