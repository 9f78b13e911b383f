/*
 * Builds the outline's context menu each time it is shown. Undo and redo are always added and
 * delete only when enabled. Category actions appear only for a single selected tree node: create
 * on a group node, rename and remove on a category. Every action is looked up by id in the
 * registry given to the constructor.
 */
package com.ti.dvt.gsb.editor;

import com.ti.dvt.gsb.editor.action.CreateCategoryAction;
import com.ti.dvt.gsb.editor.action.RemoveCategoryAction;
import com.ti.dvt.gsb.editor.action.RenameCategoryAction;
import com.ti.dvt.gsb.editparts.CategoryTreeEditPart;
import com.ti.dvt.gsb.editparts.GenericTypeTreeEditPart;

import java.util.List;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Context menu of the outline tree: undo and redo, delete, and the category actions: create a
 * category on a group node, rename or remove a selected category.
 */
public class GsbOutlineContextMenu extends ContextMenuProvider {

	private ActionRegistry actionRegistry;

	public GsbOutlineContextMenu(EditPartViewer viewer, ActionRegistry registry) {
		super(viewer);
		actionRegistry = registry;
	}

	/**
	 * @see org.eclipse.gef.ContextMenuProvider#buildContextMenu(IMenuManager)
	 */
	public void buildContextMenu(IMenuManager menu) {
		// The standard groups must exist before anything is appended to them by group name.
		GEFActionConstants.addStandardActionGroups(menu);
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, actionRegistry.getAction(ActionFactory.UNDO.getId()));
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, actionRegistry.getAction(ActionFactory.REDO.getId()));
		IAction delete = actionRegistry.getAction(ActionFactory.DELETE.getId());
		// Unlike undo and redo, delete is left out entirely when disabled rather than shown
		// greyed.
		if (delete.isEnabled()) {
			menu.appendToGroup(GEFActionConstants.GROUP_EDIT, delete);
		}

		List<?> selection = getViewer().getSelectedEditParts();
		// With none or several nodes selected, the menu stops after the edit actions.
		if (selection.size() != 1) {
			return;
		}
		Object part = selection.get(0);
		if (part instanceof GenericTypeTreeEditPart) {
			appendCategoryAction(menu, CreateCategoryAction.ID);
		} else if (part instanceof CategoryTreeEditPart) {
			appendCategoryAction(menu, RenameCategoryAction.ID);
			appendCategoryAction(menu, RemoveCategoryAction.ID);
		}
	}

	private void appendCategoryAction(IMenuManager menu, String id) {
		IAction action = actionRegistry.getAction(id);
		// An id with no registered action gives null and is skipped, so the menu is still built.
		if (action != null) {
			menu.appendToGroup(GEFActionConstants.GROUP_REST, action);
		}
	}
}
