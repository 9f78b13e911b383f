package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.text.TextFlow;

public class StickyNoteFigure extends Figure {
    public StickyNoteFigure(EditableLabel label) {
    }
    public void setText(String text) {
        // TODO
        
    }
    public TextFlow getLabel() {
        // TODO
        return null;
    }
}
