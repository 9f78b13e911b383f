/*
 * Adds GSB-specific entries to the base editor context menu: configure, clone, copy and paste,
 * plus a debug group of breakpoint actions, each fetched from the registry by its action class's
 * ID. The base menu is built first, so the standard groups and the outline group exist before
 * anything is appended. Configure is always shown; the other entries appear only when enabled at
 * build time.
 */
package com.ti.dvt.gsb.editor;

import com.ti.dvt.gsb.editor.action.AddBreakPointAction;
import com.ti.dvt.gsb.editor.action.CloneAction;
import com.ti.dvt.gsb.editor.action.ConfigureAction;
import com.ti.dvt.gsb.editor.action.CopyAction;
import com.ti.dvt.gsb.editor.action.DisableBreakPointAction;
import com.ti.dvt.gsb.editor.action.EditBreakPointAction;
import com.ti.dvt.gsb.editor.action.EnableBreakPointAction;
import com.ti.dvt.gsb.editor.action.PasteAction;
import com.ti.dvt.gsb.editor.action.RemoveBreakPointAction;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;

class GsbContextMenuProvider extends EditorContextMenuProvider
{
	/**
	 * Kept here as well because the base class's registry field is private.
	 */
	private ActionRegistry actionRegistry;

	GsbContextMenuProvider(EditPartViewer viewer, ActionRegistry registry)
	{
		super(viewer, registry);
		if (registry == null)
		{
			throw new IllegalArgumentException();
		}
		this.actionRegistry = registry;
	}

	@Override
	public void buildContextMenu(IMenuManager menu)
	{
		// The default group is provided here, only additional GSB group are
		// included
		super.buildContextMenu(menu);

		IAction action;
		
		// Configure
		action = actionRegistry.getAction(ConfigureAction.ID);
		// Configure is appended regardless of its enabled state, into the same group that holds
		// the Align submenu.
		menu.appendToGroup(GEFActionConstants.GROUP_REST, action);

		// Clone
		action = actionRegistry.getAction(CloneAction.ID);
		if (action.isEnabled())
			menu.appendToGroup(GEFActionConstants.GROUP_COPY, action);
		
		// Copy
		action = actionRegistry.getAction(CopyAction.ID);
		// The Ctrl+C accelerator is set on the shared registry action on every build, before the
		// enabled check, so it stays set even when Copy is hidden.
		action.setAccelerator(SWT.CTRL | 'C');
		if (action.isEnabled())
			menu.appendToGroup(GEFActionConstants.GROUP_COPY, action);
		
		// Paste
		action = actionRegistry.getAction(PasteAction.ID);
		if (action.isEnabled())
			menu.appendToGroup(GEFActionConstants.GROUP_COPY, action);

		// Create the debug group separator
		final String GSB_DEBUG_GROUP = "com.ti.dvt.gsb.debug.group";
		// Named separator that creates the breakpoint group inside the edit group; it must precede
		// the appendToGroup calls below that target its name.
		Separator debugGroup = new Separator(GSB_DEBUG_GROUP); 
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, debugGroup);
		
		// Add breakpoint
		action = actionRegistry.getAction(AddBreakPointAction.ID);
		if (action.isEnabled())
			menu.appendToGroup(GSB_DEBUG_GROUP, action);

		// Remove breakpoint
		action = actionRegistry.getAction(RemoveBreakPointAction.ID);
		if (action.isEnabled())
			menu.appendToGroup(GSB_DEBUG_GROUP, action);

		// Edit breakpoint
		action = actionRegistry.getAction(EditBreakPointAction.ID);
		if (action.isEnabled())
			menu.appendToGroup(GSB_DEBUG_GROUP, action);

		// Enable breakpoint
		action = actionRegistry.getAction(EnableBreakPointAction.ID);
		if (action.isEnabled())
			menu.appendToGroup(GSB_DEBUG_GROUP, action);
		
		// Disable breakpoint
		action = actionRegistry.getAction(DisableBreakPointAction.ID);
		if (action.isEnabled())
			menu.appendToGroup(GSB_DEBUG_GROUP, action);
	}
}
