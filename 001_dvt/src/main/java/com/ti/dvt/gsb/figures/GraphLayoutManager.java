package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.GraphicalEditPart;

public class GraphLayoutManager extends AbstractLayout {
    public GraphLayoutManager(GraphicalEditPart diagram) {
    }
    protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
        // TODO
        return null;
    }
    public void layout(IFigure container) {
        // TODO
        
    }
}
