package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public class FixedConnectionAnchor extends AbstractConnectionAnchor {
    public boolean topDown;
    public int offsetV;
    public String type;
    public int index;
    public FixedConnectionAnchor(IFigure owner) {
    }
    public void setOffsetH(int offsetH) {
        // TODO
        
    }
    public Point getLocation(Point reference) {
        // TODO
        return null;
    }
}
