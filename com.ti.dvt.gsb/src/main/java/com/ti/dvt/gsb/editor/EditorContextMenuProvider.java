/*
 * Builds the right-click menu of a GEF editor canvas from actions held in an ActionRegistry.
 * buildContextMenu first installs GEF's standard named groups, then looks each action up by its ID
 * and appends it to one of those groups. Undo, redo, zoom and save are always appended, while
 * delete, rename, properties and the alignment items appear only when enabled at the moment the
 * menu is built. buildAlignMenu fills an Align submenu, and a named outline group carries two
 * actions that open views; one of them hands the opened watch view to GsbDebugManager. Subclasses
 * such as GsbContextMenuProvider call this method first and then append to the same groups.
 */
package com.ti.dvt.gsb.editor;

import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.gsb.views.GsbWatchView;
import com.ti.util.ui.PartManager;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.actions.ActionFactory;

public class EditorContextMenuProvider extends ContextMenuProvider
{
	private ActionRegistry actionRegistry;

	public EditorContextMenuProvider(EditPartViewer viewer, ActionRegistry registry)
	{
		super(viewer);
		// A null registry is rejected here because every menu build looks its actions up in it.
		if (registry == null)
		{
			throw new IllegalArgumentException();
		}
		this.actionRegistry = registry;
	}

	/**
	 * Build the context menu
	 * 
	 * @param menu The right-click menu for the editor's canvas
	 */
	public void buildContextMenu(IMenuManager menu)
	{
		// Must run before any appendToGroup call, since JFace's appendToGroup throws
		// IllegalArgumentException when the named group does not exist yet.
		GEFActionConstants.addStandardActionGroups(menu);

		IAction action;

		// Undo
		action = actionRegistry.getAction(ActionFactory.UNDO.getId());
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, action);

		// Redo
		action = actionRegistry.getAction(ActionFactory.REDO.getId());
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, action);

		// Delete
		action = actionRegistry.getAction(ActionFactory.DELETE.getId());
		// Disabled edit actions are left out rather than shown greyed, unlike undo and redo above,
		// which appear in either state.
		if (action.isEnabled())
			menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);

		// Rename
		action = actionRegistry.getAction(ActionFactory.RENAME.getId());
		if (action.isEnabled())
			menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);

		// Element properties
		action = actionRegistry.getAction(ActionFactory.PROPERTIES.getId());
		if (action.isEnabled())
			menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);

		// Zoom in
		action = actionRegistry.getAction(GEFActionConstants.ZOOM_IN);
		menu.appendToGroup(GEFActionConstants.GROUP_VIEW, action);

		// Zoom out
		action = actionRegistry.getAction(GEFActionConstants.ZOOM_OUT);
		menu.appendToGroup(GEFActionConstants.GROUP_VIEW, action);

		// A fresh submenu is made on every build, so the enabled checks in buildAlignMenu reflect
		// the current selection.
		MenuManager alignMenu = new MenuManager("Align");
		buildAlignMenu(alignMenu);
		if (!alignMenu.isEmpty())
			menu.appendToGroup(GEFActionConstants.GROUP_REST, alignMenu);

		// Save
		action = actionRegistry.getAction(ActionFactory.SAVE.getId());
		menu.appendToGroup(GEFActionConstants.GROUP_SAVE, action);

		final String GSB_CONTEXT_MENU_OUTLINE_GROUP = "OutlineGroup";
		// Named separator that opens a new group inside the edit group; it must be added before
		// the two appendToGroup calls that target its name.
		Separator outlineGroup = new Separator(GSB_CONTEXT_MENU_OUTLINE_GROUP);
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, outlineGroup);

		// Bring up the Outline View
		IAction showOutlineViewAction = new Action()
		{
			public void run()
			{
				PartManager.showView("org.eclipse.ui.views.ContentOutline");
			}
		};

		showOutlineViewAction.setText("Outline View");
		showOutlineViewAction.setToolTipText("Shows the outline view");
		menu.appendToGroup(GSB_CONTEXT_MENU_OUTLINE_GROUP, showOutlineViewAction);

		// Bring up the GsbWatch View
		IAction showGsbWatchViewAction = new Action()
		{
			public void run()
			{
				try
				{
					IViewPart viewPart = PartManager.showView("com.ti.dvt.gsb.views.GsbWatchView");
					// Only a GsbWatchView instance is registered; a null or different view part
					// leaves GsbDebugManager untouched.
					if (viewPart != null && viewPart instanceof GsbWatchView)
					{
						GsbDebugManager.setGsbWatchView((GsbWatchView) viewPart);
					}
				}
				catch (RuntimeException e)
				{
					// A runtime failure while opening the view is printed and swallowed, so it
					// does not escape the action's run method.
					e.printStackTrace();
				}

			}
		};

		showGsbWatchViewAction.setText("GsbWatchView");
		showGsbWatchViewAction.setToolTipText("Shows the GSBWatchView");
		menu.appendToGroup(GSB_CONTEXT_MENU_OUTLINE_GROUP, showGsbWatchViewAction);
	}

	/**
	 * Builds the Align menu
	 * 
	 * @param menu the align menu
	 */
	private void buildAlignMenu(IMenuManager menu)
	{
		// Horizontal alignments come first, then a separator, then vertical alignments; each
		// action is added only when enabled, but the separator is added every time.
		IAction action;

		// Align left menu item
		action = actionRegistry.getAction(GEFActionConstants.ALIGN_LEFT);
		if (action.isEnabled())
			menu.add(action);

		// Align center menu item
		action = actionRegistry.getAction(GEFActionConstants.ALIGN_CENTER);
		if (action.isEnabled())
			menu.add(action);

		// Align right menu item
		action = actionRegistry.getAction(GEFActionConstants.ALIGN_RIGHT);
		if (action.isEnabled())
			menu.add(action);

		// Menu separator
		menu.add(new Separator());

		// Align top menu item
		action = actionRegistry.getAction(GEFActionConstants.ALIGN_TOP);
		if (action.isEnabled())
			menu.add(action);

		// Align middle menu item
		action = actionRegistry.getAction(GEFActionConstants.ALIGN_MIDDLE);
		if (action.isEnabled())
			menu.add(action);

		// Align bottom menu item
		action = actionRegistry.getAction(GEFActionConstants.ALIGN_BOTTOM);
		if (action.isEnabled())
			menu.add(action);
	}
}
