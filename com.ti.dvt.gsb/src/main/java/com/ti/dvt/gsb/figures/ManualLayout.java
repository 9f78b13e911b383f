/*
 * A freeform layout that writes each new figure constraint back into an ILayoutModel.
 * setConstraint first records the constraint as FreeformLayout does. It then finds the content
 * part's child whose figure matches, asks that child for an element-id adapter, and stores the
 * rectangle under that id. Children without an id are skipped.
 */
package com.ti.dvt.gsb.figures;

import com.ti.dvt.gsb.model.ILayoutModel;

import java.util.Iterator;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

public class ManualLayout extends FreeformLayout {
	private ILayoutModel layoutModel;
	private GraphicalEditPart contentEditPart;

	public ManualLayout(GraphicalEditPart part, ILayoutModel layoutModel) {
		this.layoutModel = layoutModel;
		this.contentEditPart = part;
	}

	@Override
	public void setConstraint(IFigure figure, Object newConstraint) {
		super.setConstraint(figure, newConstraint);
		if (newConstraint != null) {
			for (Iterator iterator = contentEditPart.getChildren().iterator(); iterator.hasNext();) {
				GraphicalEditPart childPart = (GraphicalEditPart) iterator.next();
				IFigure childFigure = childPart.getFigure();
				if (childFigure == figure) {
					Object adapter = childPart.getAdapter(ILayoutModel.IElementId.class);
					String id = null;
					if (adapter instanceof ILayoutModel.IElementId) {
						id = ((ILayoutModel.IElementId) adapter).getId();
					}
					if (id == null) {
						continue;
					}
					// The constraint must be a Rectangle here, or this cast throws
					// ClassCastException.
					layoutModel.setConstraint(id, (Rectangle) newConstraint);
				}
			}
		}
	}
}
