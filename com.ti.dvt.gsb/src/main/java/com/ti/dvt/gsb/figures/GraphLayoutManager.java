package com.ti.dvt.gsb.figures;

import java.util.List;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Automatic layout of the content figure: lays the diagram's children out as a directed graph
 * (DirectedGraphLayoutVisitor) and is as large as the union of their bounds.
 */
public class GraphLayoutManager extends AbstractLayout {
	private GraphicalEditPart diagram;

	public GraphLayoutManager(GraphicalEditPart diagram) {
		this.diagram = diagram;
	}

	protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
		container.validate();
		List children = container.getChildren();
		Rectangle result = new Rectangle().setLocation(container.getClientArea().getLocation());
		for (int i = 0; i < children.size(); i++)
			result.union(((IFigure) children.get(i)).getBounds());
		result.resize(container.getInsets().getWidth(), container.getInsets().getHeight());
		return result.getSize();
	}

	public void layout(IFigure container) {
		new DirectedGraphLayoutVisitor().layoutContent(diagram);
	}
}
