package com.ti.dvt.gsb.editparts;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;

public class LogicLabelEditManager extends DirectEditManager {
    public LogicLabelEditManager(GraphicalEditPart source, CellEditorLocator locator) {
        super(source, null, locator);
    }
    protected void initCellEditor() {
        // TODO
        
    }
}
