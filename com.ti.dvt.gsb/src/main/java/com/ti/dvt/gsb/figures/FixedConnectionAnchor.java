package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Anchor at a fixed place of its owner: offsetH from the left edge and offsetV from the top edge
 * (topDown) or from the bottom edge. type ("In"/"Out") and index name the port it stands for.
 */
public class FixedConnectionAnchor extends AbstractConnectionAnchor {
	public boolean topDown = true;
	public int offsetV;
	public String type;
	public int index;
	private int offsetH;

	public FixedConnectionAnchor(IFigure owner) {
		super(owner);
	}

	/**
	 * Moves the anchor along the edge and tells the connections that use it.
	 */
	public void setOffsetH(int offsetH) {
		if (this.offsetH == offsetH)
			return;
		this.offsetH = offsetH;
		fireAnchorMoved();
	}

	public Point getLocation(Point reference) {
		Rectangle r = getOwner().getBounds();
		int y = topDown ? r.y + offsetV : r.bottom() - 1 - offsetV;
		Point p = new Point(r.x + offsetH, y);
		getOwner().translateToAbsolute(p);
		return p;
	}
}
