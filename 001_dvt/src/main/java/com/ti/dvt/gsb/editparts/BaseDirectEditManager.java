package com.ti.dvt.gsb.editparts;

import org.eclipse.draw2d.Label;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.ICellEditorValidator;

public class BaseDirectEditManager extends DirectEditManager {
    public BaseDirectEditManager(GraphicalEditPart source, Class editorType, CellEditorLocator locator, Label label, String originalValue, ICellEditorValidator validator) {
        super(source, editorType, locator);
    }
    public void setOriginalValue(String originalValue) {
        // TODO
        
    }
    protected void initCellEditor() {
        // TODO
        
    }
}
