/*
 * Computes a connection anchor point fixed to one side of its owner figure, either at a set offset
 * from that side's starting corner or, when the offset is -1, at the side's midpoint. getLocation
 * converts the owner's bounds to absolute coordinates and picks the side's helper. Each helper
 * moves to the opposite side when the reference point lies inside the box or is not beyond the
 * named side.
 */
package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class EdgeAnchor extends AbstractConnectionAnchor {
	public enum Edge {
		TOP, BOTTOM, LEFT, RIGHT
	};

	private Edge edge;
	private int offset;

	public EdgeAnchor(IFigure source, Edge side, int offsetFromCorner) {
		super(source);
		edge = side;
		offset = offsetFromCorner;
	}

	@Override
	public Point getLocation(Point reference) {
		// The bounds are copied so that translating them to absolute coordinates leaves the
		// owner's own bounds unchanged.
		Rectangle r = getOwner().getBounds().getCopy();
		getOwner().translateToAbsolute(r);
		switch (edge) {
		case TOP:
			return getTopLocation(r, reference);
		case BOTTOM:
			return getBottomLocation(r, reference);
		case LEFT:
			return getLeftLocation(r, reference);
		case RIGHT:
			return getRightLocation(r, reference);
		}
		return getTopLocation(r, reference);
	}

	private Point getTopLocation(Rectangle r, Point reference) {
		int off = offset == -1 ? r.width / 2 : offset;
		// Example: bounds (0,0,100,50), offset -1, reference (50,-20) lies above, so the result is
		// (50,0). A reference of (50,80) instead yields the bottom point (50,49).
		if (!r.contains(reference) && r.y >= reference.y) {
			return r.getTopLeft().translate(off, 0);
		}
		return r.getBottomLeft().translate(off, -1);
	}

	private Point getBottomLocation(Rectangle r, Point reference) {
		int off = offset == -1 ? r.width / 2 : offset;
		if (!r.contains(reference) && r.bottom() <= reference.y) {
			return r.getBottomLeft().translate(off, -1);
		}
		return r.getTopLeft().translate(off, 0);
	}

	private Point getLeftLocation(Rectangle r, Point reference) {
		int off = offset == -1 ? r.height / 2 : offset;
		if (!r.contains(reference) && r.x >= reference.x) {
			return r.getTopLeft().translate(0, off);
		}
		return r.getTopRight().translate(-1, off);
	}

	private Point getRightLocation(Rectangle r, Point reference) {
		int off = offset == -1 ? r.height / 2 : offset;
		if (!r.contains(reference) && r.right() <= reference.x) {
			return r.getTopRight().translate(-1, off);
		}
		return r.getTopLeft().translate(0, off);
	}
}
