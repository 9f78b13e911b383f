/*
 * Walks from an edit part up to the GEF root edit part, then down into the root's figure layers
 * and the solution's child edit parts. The connection overload finds the solution edit part
 * through the connection's parent and delegates to the solution overload. That overload locates
 * the connection layer among the layered pane's children, reads its children and visits each
 * data-processor edit part. It produces no return value.
 */
package com.ti.dvt.gsb.util;

import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.gsb.editparts.BaseConnEditPart;
import com.ti.dvt.gsb.editparts.DataProcessorEditPart;
import com.ti.dvt.gsb.editparts.SolutionEditPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;

public class Model2EditPartMapGenerator {

	/**
	 * Relies on the first child of the connection's parent being the SolutionEditPart; otherwise
	 * the cast throws ClassCastException.
	 */
	public static void createModel2EditPartMap(BaseConnEditPart baseConnEditPart) {
		SolutionEditPart solutionEditPart = (SolutionEditPart) (baseConnEditPart.getParent().getChildren().get(0));
		Model2EditPartMapGenerator.createModel2EditPartMap(solutionEditPart);
	}

	public static void createModel2EditPartMap(SolutionEditPart solutionEditPart) {
		// The solution's parent must be a ScalableFreeformRootEditPart. The parent of its content
		// pane is the layered pane that holds the drawing layers.
		ScalableFreeformRootEditPart scalableFreeformRootEditPart = (ScalableFreeformRootEditPart) solutionEditPart.getParent();
		FreeformLayeredPane freeformLayeredPane = (FreeformLayeredPane) scalableFreeformRootEditPart.getContentPane().getParent();

		ConnectionLayer connectionLayer = null;
		Iterator iter = freeformLayeredPane.getChildren().iterator();
		// If several ConnectionLayer children exist, the last one wins. The call below needs at
		// least one to have been found.
		while (iter.hasNext()) {
			Object layer = iter.next();
			if (layer instanceof ConnectionLayer) {
				connectionLayer = (ConnectionLayer) layer;
			} else if (layer instanceof FreeformLayer) {
				FreeformLayer freeformLayer = (FreeformLayer) layer;
			}
		}

		connectionLayer.getChildren();

		List entityObjects = solutionEditPart.getChildren();

		// Each DataProcessorEditPart child is cast to IDataProcessor, so those edit parts must
		// implement that interface.
		for (Object object : entityObjects) {
			if(object instanceof DataProcessorEditPart){
				IDataProcessor processor = (IDataProcessor) object;
				
			}
		} 
	}
}
