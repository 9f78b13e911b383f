package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;

public class BoxBorder extends AbstractBorder {
    public BoxBorder(int inputCount, int outputCount) {
    }
    public void setInputCount(int inputCount) {
        // TODO
        
    }
    public void setOutputCount(int outputCount) {
        // TODO
        
    }
    public void setInputState(int flowState) {
        // TODO
        
    }
    public void setOutputState(int flowState) {
        // TODO
        
    }
    public Insets getInsets(IFigure figure) {
        // TODO
        return null;
    }
    public void paint(IFigure figure, Graphics graphics, Insets insets) {
        // TODO
        
    }
}
