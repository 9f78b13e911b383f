/*
 * Maps each model object to a new edit part and registers that part with GsbDebugManager under its
 * model. An ExSolution is registered a second time under its wrapped Solution, so a lookup by
 * either object finds the same part. The instanceof tests run in order, so an object matching
 * several types gets the first matching part. A null element yields null, and any other unmatched
 * type throws a RuntimeException.
 */
package com.ti.dvt.gsb.editparts;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.GsbLabel;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.ui.views.IConnection;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class SolEditPartFactory implements EditPartFactory {
  public EditPart createEditPart(EditPart context, Object modelElement) {
    EditPart part = getPartForElement(context, modelElement);
    if (part != null) {
      // The model is set before registration, so the debug manager never sees a part without its
      // model.
      part.setModel(modelElement);
      GsbDebugManager.putModelEditPart(modelElement, part);
      if (modelElement instanceof ExSolution) {
        GsbDebugManager.putModelEditPart(
            ((ExSolution) modelElement).getSolution(), part);
      }
    }
    return part;
  }

  private EditPart getPartForElement(EditPart context, Object modelElement) {
    if (modelElement instanceof ExSolution) {
      return new SolutionEditPart();
    } else if (modelElement instanceof Solution) {
      return new SolutionEditPart();
    }

    // This test runs before the connection, String and GsbLabel tests.
    if (modelElement instanceof IDataProcessor) {
      return new DataProcessorEditPart();
    }
    if (modelElement instanceof DataModel.Connection) {
      return new BaseConnEditPart();
    }
    if (modelElement instanceof IConnection) {
      return new BaseConnEditPart();
    }
    // View ids are plain strings
    if (modelElement instanceof String) {
      return new ViewEditPart();
    }
    if (modelElement instanceof GsbLabel){
        return new GsbLabelEditPart();
    }
    // Placed after the type tests because instanceof is false for null.
    if (modelElement == null) {
      return null;
    }
    throw new RuntimeException("Can't create part for model element: "
        + modelElement.getClass().getName());
  }
}
