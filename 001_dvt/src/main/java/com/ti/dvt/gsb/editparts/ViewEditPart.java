package com.ti.dvt.gsb.editparts;

import org.eclipse.draw2d.IFigure;

public class ViewEditPart extends BaseGraphicalEditPart {
    public ViewEditPart() {
    }
    protected IFigure createFigure() {
        // TODO
        return null;
    }
}
