/*
 * Toolbar contribution that defers entirely to the EditorActionBarContributor superclass and adds
 * nothing.
 */
package com.ti.dvt.gsb.editor;

import org.eclipse.jface.action.IToolBarManager;

public class GSBEditorActionBarContributor extends EditorActionBarContributor
{
	@Override
	public void contributeToToolBar(IToolBarManager toolBarManager)
	{
		super.contributeToToolBar(toolBarManager);		
	}
}
