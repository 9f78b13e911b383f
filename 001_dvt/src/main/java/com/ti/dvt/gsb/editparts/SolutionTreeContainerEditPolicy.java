package com.ti.dvt.gsb.editparts;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.TreeContainerEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

public class SolutionTreeContainerEditPolicy extends TreeContainerEditPolicy {
    public SolutionTreeContainerEditPolicy() {
    }
    protected Command getAddCommand(ChangeBoundsRequest request) {
        // TODO
        return null;
    }
    protected Command getCreateCommand(CreateRequest request) {
        // TODO
        return null;
    }
    protected Command getMoveChildrenCommand(ChangeBoundsRequest request) {
        // TODO
        return null;
    }
}
