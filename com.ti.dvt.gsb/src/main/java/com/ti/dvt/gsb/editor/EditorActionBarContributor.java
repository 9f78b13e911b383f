package com.ti.dvt.gsb.editor;

import com.ti.dvt.gsb.editor.action.ChangeLayoutAction;
import com.ti.dvt.gsb.editor.action.ChangeViewAction;
import com.ti.dvt.gsb.model.ILayoutModel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.DeleteRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Contributes the editor's toolbar: undo, redo and delete (retargeted to the active editor's
 * actions), the view style menu, automatic layout and the list of loaded solutions. The view
 * style and layout actions work on the layout model of the active editor's diagram.
 */
public class EditorActionBarContributor extends ActionBarContributor {

	private ChangeViewAction changeViewAction;

	private ChangeLayoutAction changeLayoutAction;

	/**
	 * @see org.eclipse.gef.ui.actions.ActionBarContributor#buildActions()
	 */
	protected void buildActions() {
		addRetargetAction(new UndoRetargetAction());
		addRetargetAction(new RedoRetargetAction());
		addRetargetAction(new DeleteRetargetAction());
		changeViewAction = new ChangeViewAction();
		changeLayoutAction = new ChangeLayoutAction();
	}

	/**
	 * @see org.eclipse.gef.ui.actions.ActionBarContributor#declareGlobalActionKeys()
	 */
	protected void declareGlobalActionKeys() {
		addGlobalActionKey(ActionFactory.SELECT_ALL.getId());
		addGlobalActionKey(ActionFactory.PRINT.getId());
		addGlobalActionKey(ActionFactory.RENAME.getId());
		addGlobalActionKey(ActionFactory.PROPERTIES.getId());
	}

	/**
	 * @see org.eclipse.ui.part.EditorActionBarContributor#contributeToToolBar(IToolBarManager)
	 */
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		toolBarManager.add(getAction(ActionFactory.UNDO.getId()));
		toolBarManager.add(getAction(ActionFactory.REDO.getId()));
		toolBarManager.add(getAction(ActionFactory.DELETE.getId()));
		toolBarManager.add(new Separator());
		toolBarManager.add(changeViewAction);
		toolBarManager.add(changeLayoutAction);
		toolBarManager.add(new SolutionContributionItem());
	}

	/**
	 * Hands the active editor's layout model to the view style and layout actions.
	 */
	public void setActiveEditor(IEditorPart editor) {
		super.setActiveEditor(editor);
		ILayoutModel layoutModel = null;
		GraphicalViewer viewer = editor == null ? null : (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
		if (viewer != null) {
			EditPart contents = viewer.getContents();
			if (contents != null) {
				layoutModel = (ILayoutModel) contents.getAdapter(ILayoutModel.class);
			}
		}
		changeViewAction.setLayoutModel(layoutModel);
		changeLayoutAction.setLayoutModel(layoutModel);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.ActionBarContributor#dispose()
	 */
	public void dispose() {
		changeViewAction.dispose();
		super.dispose();
	}
}
