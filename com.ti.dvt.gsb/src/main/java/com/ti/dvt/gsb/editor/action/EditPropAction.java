package com.ti.dvt.gsb.editor.action;

import com.ti.dvt.gsb.GsbPlugin;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Shows the properties of the selected edit parts
 * 
 */
public class EditPropAction extends SelectionAction {
	public static final String PROPERTIES = "Properties";
	/**
	 * This is not final, so reassigning it changes the request type for every instance.
	 */
	public static String REQ_EDITPROP = "properties";

	public EditPropAction(IWorkbenchPart part) {
		super(part);

		/*
		 * Make an action bar entry that we can add to menus, toolbar, etc.
		 */
		setText("P&roperties"); //$NON-NLS-1$
		// Uses the standard workbench Properties ID, not a class-name ID like the other actions.
		setId(ActionFactory.PROPERTIES.getId());
		setToolTipText("Edit Properties");
		/*
		 * Add a key accelerator for this action. This mapping is handled by the
		 * Workbench
		 */
		setActionDefinitionId("org.eclipse.ui.file.properties"); //$NON-NLS-1$
	}

	/**
	 * Calculates the enablement of this action based on the current selection.
	 * The action is enabled when the first selected object is an edit part.
	 * 
	 * @see org.eclipse.gef.ui.actions.SelectionAction#calculateEnabled()
	 */
	@Override
	protected boolean calculateEnabled() {
		List objects = getSelectedObjects();
		// Only the first object is checked. Later objects that are not edit parts do not disable
		// the action.
		if (objects.isEmpty() || !(objects.get(0) instanceof EditPart))
			return false;
		return true;
	}

	/**
	 * Returns null when the first object is not an EditPart. Later objects that are not edit parts
	 * are skipped, not rejected.
	 */
	private Command getCommand(List objects) {
		if (objects.isEmpty()) {
			return null;
		}

		if (!(objects.get(0) instanceof EditPart)) {
			return null;
		}
		GroupRequest req = new GroupRequest(REQ_EDITPROP);
		req.setEditParts(objects);
		CompoundCommand compoundCmd = new CompoundCommand(PROPERTIES);
		for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
			Object o = iterator.next();
			if (!(o instanceof EditPart)) {
				continue;
			}
			EditPart part = (EditPart) o;
			Command cmd = part.getCommand(req);
			if (cmd != null)
				compoundCmd.add(cmd);
		}

		return compoundCmd;

	}

	/**
	 * Opens and activates the property sheet view.
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		// A missing page or a PartInitException ends the action silently, with no error shown.
		try {
			IWorkbenchPage page = this.getWorkbenchPage();
			if (page == null) {
				return;
			}

			page
					.showView(
							"org.eclipse.ui.views.PropertySheet", null, IWorkbenchPage.VIEW_ACTIVATE); //$NON-NLS-1$
		} catch (PartInitException pie) {
			return;
		}
	}

	/**
	 * Goes from the plugin to the workbench, the active window and the active page, and returns
	 * null at the first missing link.
	 */
	IWorkbenchPage getWorkbenchPage() {
		GsbPlugin plugin = GsbPlugin.getDefault();

		if (plugin == null) {
			return null;
		}

		IWorkbench wb = plugin.getWorkbench();
		if (wb == null) {
			return null;
		}

		IWorkbenchWindow wbw = wb.getActiveWorkbenchWindow();
		if (wbw == null) {
			return null;
		}

		return wbw.getActivePage();
	}
}
