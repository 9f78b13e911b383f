package com.ti.dvt.gsb.editparts;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class SolutionTreeEditPartFactory implements EditPartFactory {
    public SolutionTreeEditPartFactory() {
    }
    public EditPart createEditPart(EditPart context, Object model) {
        // TODO
        return null;
    }
}
