/*
 * Removes a category chosen in a tree viewer: the selected item's label names the category to
 * remove from the CategoryManager, then each view listed under it is detached from the category in
 * the solution's view model. The tree is refreshed through the category edit part's parent only
 * when the item had no child items.
 */
package com.ti.dvt.gsb.editor.action;

import com.ti.dvt.datamodel.solution.CategoryManager;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.editparts.CategoryTreeEditPart;
import com.ti.dvt.gsb.editparts.GenericTreeEditPart;
import com.ti.dvt.ui.views.IViewInfo;

import java.util.ArrayList;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class RemoveCategoryAction extends Action {
	public static final String REMOVE_CATEGORY = "Remove Category";

	public static final String ID = RemoveCategoryAction.class.getName();

	private EditPartViewer viewer;
	private CategoryManager manager;
	private Solution solution;

	public RemoveCategoryAction(Solution sol, EditPartViewer epViewer, CategoryManager man) {
		setText(REMOVE_CATEGORY);
		setId(ID);
		setToolTipText(REMOVE_CATEGORY);
		viewer = epViewer;
		manager = man;
		solution = sol;
	}

	//Runs Action and gives output of what it does in the GUI.
	public void run() {
		Tree myTree = (Tree) viewer.getControl();
		TreeItem[] listItems = myTree.getSelection();

		// Acts on one selected item only. No or several selected items do nothing.
		if (listItems.length != 1) {
			return;
		}
		
		// The category is matched by the item's visible text, so the label must equal the name
		// stored in the manager.
		manager.removeCategory(listItems[0].getText());

		TreeItem[] childItems = listItems[0].getItems();

		if (childItems.length != 0) {
			ArrayList<String> viewNames = new ArrayList<String>();

			for (int i = 0; i < childItems.length; i++) {
				TreeItem item = childItems[i];
				if (!(item.getData() instanceof GenericTreeEditPart)) {
					continue;
				}

				GenericTreeEditPart gtep = (GenericTreeEditPart) item.getData();
				// The model of a child view part is taken to be the view id string; the cast
				// throws for any other model type.
				String viewId = (String) gtep.getModel();
				viewNames.add(viewId);
			}

			for (int ii = 0; ii < viewNames.size(); ii++) {
				IViewInfo viewInfo = solution.getViewModel().getViewInfo(viewNames.get(ii));
				// Ids that have no view info in the solution's view model are skipped.
				if (viewInfo != null) {
					viewInfo.setViewCategory(null);
				}
			}

			return;
		}

		if (!(listItems[0].getData() instanceof CategoryTreeEditPart)) {
			return;
		}

		CategoryTreeEditPart ctep = (CategoryTreeEditPart) listItems[0]
				.getData();
		ctep.getParent().refresh();
	}
}
