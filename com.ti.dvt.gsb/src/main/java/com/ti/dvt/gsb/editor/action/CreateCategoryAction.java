/*
 * Adds a category to a CategoryManager from a tree viewer: with exactly one tree item selected, it
 * asks for a name in an input dialog, hands the entered text to the manager and refreshes the edit
 * part behind that item so the tree redraws. The viewer's control is cast to an SWT Tree and the
 * item's data to GenericTypeTreeEditPart without checks.
 */
package com.ti.dvt.gsb.editor.action;

import com.ti.dvt.datamodel.solution.CategoryManager;
import com.ti.dvt.gsb.editparts.GenericTypeTreeEditPart;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

public class CreateCategoryAction extends Action {
	public static final String CATEGORY = "Create a Category";

	public static final String ID = CreateCategoryAction.class.getName();

	private EditPartViewer viewer;
	private CategoryManager manager;

	public CreateCategoryAction(EditPartViewer epViewer, CategoryManager man) {
		setText(CATEGORY);
		setId(ID);
		setToolTipText(CATEGORY);
		viewer = epViewer;
		manager = man;
	}

	@Override
	// Runs Action and gives output of what it does in the GUI.
	public void run() {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		Tree myTree = (Tree) viewer.getControl();
		TreeItem[] listItems = myTree.getSelection();

		// No or several selected items end the action before the dialog opens, so nothing is added.
		if (listItems.length != 1) {
			return;
		}

		InputDialog myDialog = new InputDialog(shell, "Graphical Solution Builder",
				"Please enter a unique name for the category:", "Category",
				null);
		// open blocks until the dialog closes; Cancel gives a code other than Window.OK, so the
		// manager is left untouched.
		int returnCode = myDialog.open();

		if (returnCode == Window.OK) {
			manager.addCategory(myDialog.getValue());

			GenericTypeTreeEditPart editPart = (GenericTypeTreeEditPart) listItems[0]
					.getData();
			editPart.refresh();
		}
	}
}
