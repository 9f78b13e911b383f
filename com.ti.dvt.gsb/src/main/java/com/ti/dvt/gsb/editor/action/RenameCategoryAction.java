/*
 * Renames a category selected in a tree viewer: an input dialog prefilled with the item's label
 * asks for the new name, the old name is removed from the CategoryManager and the new one added,
 * and each view listed under the item is moved to the new category in the solution's view model.
 * The tree is refreshed only when the item has no child items.
 */
package com.ti.dvt.gsb.editor.action;

import com.ti.dvt.datamodel.solution.CategoryManager;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.editparts.CategoryTreeEditPart;
import com.ti.dvt.gsb.editparts.GenericTreeEditPart;

import java.util.ArrayList;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

public class RenameCategoryAction extends Action {
	public static final String RENAME_CATEGORY = "Rename Category";

	public static final String ID = RenameCategoryAction.class.getName();

	private EditPartViewer viewer;
	private CategoryManager manager;
	private Solution solution;

	public RenameCategoryAction(Solution sol, EditPartViewer epViewer, CategoryManager man) {
		setText(RENAME_CATEGORY);
		setId(ID);
		setToolTipText(RENAME_CATEGORY);
		viewer = epViewer;
		manager = man;
		solution = sol;
	}

	// Runs Action and gives output of what it does in the GUI.
	public void run() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		Tree myTree = (Tree) viewer.getControl();
		TreeItem[] listItems = myTree.getSelection();

		if (listItems.length != 1) {
			return;
		}

		InputDialog myDialog = new InputDialog(shell, "Graphical Solution Builder",
				"Please enter a unique name for the category:",
				listItems[0].getText(), null);
		int returnCode = myDialog.open();

		// Cancel leaves the manager and views unchanged, because nothing has been modified before
		// this point.
		if (returnCode != Window.OK) {
			return;
		}

		// Removal comes before addition, so submitting the unchanged name passes that same name to
		// removeCategory and then to addCategory.
		manager.removeCategory(listItems[0].getText());

		manager.addCategory(myDialog.getValue());

		TreeItem[] childItems = listItems[0].getItems();

		if (childItems.length != 0) {
			ArrayList<String> viewNames = new ArrayList<String>();
			
			for (int i = 0; i < childItems.length; i++) {
				TreeItem item = childItems[i];
				Object data = item.getData();

				if (!(data instanceof GenericTreeEditPart)) {
					continue;
				}
				
				GenericTreeEditPart gep = (GenericTreeEditPart) data;
				// The view id is read through toString of the child part's model, so any model
				// type is accepted here.
				viewNames.add(gep.getModel().toString());
			}

			for (int i = 0; i < viewNames.size(); i++) {
				solution.getViewModel().getViewInfo(viewNames.get(i)).setViewCategory(myDialog.getValue());
			}

			return;
		}

		if (!(listItems[0].getData() instanceof CategoryTreeEditPart)) {
			return;
		}
		
		CategoryTreeEditPart ctep = (CategoryTreeEditPart) listItems[0].getData();
		ctep.getParent().refresh();
	}
}
