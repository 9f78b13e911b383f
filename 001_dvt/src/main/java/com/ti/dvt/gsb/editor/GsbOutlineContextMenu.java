package com.ti.dvt.gsb.editor;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IMenuManager;

public class GsbOutlineContextMenu extends ContextMenuProvider {
    public GsbOutlineContextMenu(EditPartViewer viewer, ActionRegistry registry) {
        super(viewer);
    }
    public void buildContextMenu(IMenuManager menu) {
        // TODO
        
    }
}
