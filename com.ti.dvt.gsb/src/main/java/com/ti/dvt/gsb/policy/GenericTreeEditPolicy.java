/*
 * Lets a category in the outline accept dragged views, turning each dragged view id into a command
 * that files its ViewInfo under that category.
 */
package com.ti.dvt.gsb.policy;

import com.ti.dvt.datamodel.solution.Category;
import com.ti.dvt.gsb.command.AddViewToCategoryCommand;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.ui.views.IViewModel;
import com.ti.dvt.ui.views.core.ViewInfo;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Drag policy of outline items: a category takes the views dragged onto it, each through an
 * AddViewToCategoryCommand; other items take nothing.
 */
public class GenericTreeEditPolicy extends AbstractEditPolicy {
	public GenericTreeEditPolicy() {
	}

	private boolean isDropOnCategory(Request request) {
		return (RequestConstants.REQ_ADD.equals(request.getType()) || RequestConstants.REQ_MOVE.equals(request.getType()))
				&& getHost().getModel() instanceof Category;
	}

	public EditPart getTargetEditPart(Request request) {
		// This policy gives no target for any other request or item.
		return isDropOnCategory(request) ? getHost() : null;
	}

	public Command getCommand(Request request) {
		if (!isDropOnCategory(request))
			return null;
		// The viewer's contents must be an ExSolution; view ids are looked up in its solution's
		// view model.
		IViewModel viewModel = ((ExSolution) getHost().getRoot().getContents().getModel()).getSolution().getViewModel();
		CompoundCommand cmd = new CompoundCommand("add category");
		for (Object part : ((ChangeBoundsRequest) request).getEditParts()) {
			Object child = ((EditPart) part).getModel();
			// Parts whose model is not a String view id are skipped.
			if (child instanceof String)
				cmd.add(new AddViewToCategoryCommand((ViewInfo) viewModel.getViewInfo((String) child), child, (Category) getHost().getModel()));
		}
		// unwrap gives the lone command when one view is dragged and the compound for several; it
		// gives an unexecutable command when none qualify.
		return cmd.unwrap();
	}
}
