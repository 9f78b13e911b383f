/*
 * Draws a graph node as a box whose vertical toolbar layout holds a name label. Input anchors sit
 * along one edge and output anchors along the other. Each anchor is keyed "In"+index or
 * "Out"+index in the inherited anchor map and kept in a list where its position equals its index.
 * The BoxBorder is told both counts. On validation the anchors are spread evenly across the
 * current width before the children are laid out. A tooltip is built lazily from lines a subclass
 * supplies. Width is clamped to 750 and height is at least 31.
 */
package com.ti.dvt.gsb.figures;

import java.util.ArrayList;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.swt.graphics.Color;

public class BoxFigure extends NodeFigure {
	public static Color boxColor = new Color(null,255,255,255);
	private EditableLabel nameLabel;
	private EditableLabel userLabel;	
	private IFigure pane;
	private FlowPage tooltipFlowPage;
	
	private static final Border TOOLTIP_BORDER = new MarginBorder(2, 2, 2, 2);
	
	public BoxFigure(EditableLabel name, int inputCount, int outputCount) {
		// The border must be set first, because setInputCount and setOutputCount cast getBorder()
		// to BoxBorder.
		setBorder(new BoxBorder(inputCount, outputCount));
		setInputCount(inputCount);
		setOutputCount(outputCount);

		setBackgroundColor(ColorConstants.listBackground);
		setForegroundColor(ColorConstants.listForeground);
		setOpaque(true);	
		ToolbarLayout layout = new ToolbarLayout();
		layout.setVertical(true);
		layout.setStretchMinorAxis(true);
		setLayoutManager(layout);
		
		// Name label
		nameLabel = name;
		name.setForegroundColor(ColorConstants.darkBlue);		
		nameLabel.setBackgroundColor(ColorConstants.yellow);

		add(name);
	}
	
	public void setInputCount(int inputCount) {
		// Remove anchors if reducing their number.
		int i = getTargetConnectionAnchorCount();
		// Trims from the highest index down, so 4 anchors reduced to 2 removes index 3 and then
		// index 2, and the lower list positions stay valid. setOwner(null) detaches each removed
		// anchor from this figure.
		while (--i >= inputCount) {
			FixedConnectionAnchor anchor = (FixedConnectionAnchor) targetAnchors
					.get(i);
			anchor.setOwner(null);
			connectionAnchors.remove("In" + i);
			targetAnchors.remove(i);
		}
		
		// Add anchors as necessary.
		targetAnchors.ensureCapacity(inputCount);
		for (i = 0; i < inputCount; i++) {
			// Existing keys are skipped, so growing the count keeps the current anchors. New ones
			// are appended in index order, which keeps list position equal to index only if the
			// existing anchors already cover 0..n-1.
			if (!connectionAnchors.containsKey("In" + i)) {
				 FixedConnectionAnchor anchor = new FixedConnectionAnchor(
				 this);
				 anchor.offsetV = 5;
				 anchor.type = "In";
				 anchor.index = i;
				 setTargetConnectionAnchor(i, anchor);
				 targetAnchors.add(anchor);
			}
		}
		((BoxBorder) getBorder()).setInputCount(inputCount);
	}

	public void setOutputCount(int outputCount) {
		// Reduce the number of anchors as necessary.
		int count = getSourceConnectionAnchorCount();
		int i = count;
		while (--i >= outputCount) {
			FixedConnectionAnchor anchor = (FixedConnectionAnchor) sourceAnchors
					.get(i);
			anchor.setOwner(null);
			connectionAnchors.remove("Out" + i);
			sourceAnchors.remove(i);
		}
		
		// Add anchors as necessary.
		sourceAnchors.ensureCapacity(outputCount);
		for (i = 0; i < outputCount; i++) {
			if (!connectionAnchors.containsKey("Out" + i)) {
				FixedConnectionAnchor anchor = new FixedConnectionAnchor(this);
				// Outputs differ from inputs only in topDown being false and in the "Out" type and
				// key.
				anchor.topDown = false;
				anchor.offsetV = 5;
				anchor.type = "Out";
				anchor.index = i;
				setSourceConnectionAnchor(i, anchor);
				sourceAnchors.add(anchor);
			}
		}
		((BoxBorder) getBorder()).setOutputCount(outputCount);
	}

	public IFigure getContentsPane() {
		if (pane != null) {
			return pane;
		}
		return this;
	}

	private void setTargetConnectionAnchor(int index, ConnectionAnchor c) {
		connectionAnchors.put("In" + index, c);
	}

	private void setSourceConnectionAnchor(int index, ConnectionAnchor c) {
		connectionAnchors.put("Out" + index, c);
	}

	public EditableLabel getNameLabel() {
		return nameLabel;
	}

	private void layoutConnectionAnchors() {
		int count = getTargetConnectionAnchorCount();
		int w = getSize().width;
		for (int i = 0; i < count; i++) {
			// Centres anchor i in one of count equal slots. With count 3 and width 90, x is 15, 45
			// and 75; integer division truncates. Input offsets are shifted by one, giving 14, 44
			// and 74. A count of 0 skips the loop, so there is no division by zero.
			int x = (2 * i + 1) * w / (count * 2);
			((FixedConnectionAnchor) targetAnchors.get(i)).setOffsetH(x - 1);
		}
		
		count = getSourceConnectionAnchorCount();
		for (int i = 0; i < count; i++) {
			int x = (2 * i + 1) * w / (count * 2);
			((FixedConnectionAnchor) sourceAnchors.get(i)).setOffsetH(x);
		}
	}
	
	protected void paintFigure(Graphics graphics) {
		Rectangle rect = getBounds().getCopy();
		// Leaves a 20-pixel band at the top and a 2-pixel band at the bottom unfilled, for the
		// border to draw.
		rect.crop(new Insets(20, 0, 2, 0));
		graphics.fillRectangle(rect);
	}

	public void validate() {
		if (isValid()) {
			return;
		}
		// Anchors are placed before super.validate(), using whatever width the figure has at that
		// moment.
		layoutConnectionAnchors();
		super.validate();
	}

	/**
	 * @see Figure#useLocalCoordinates()
	 */
	protected boolean useLocalCoordinates() {
		return true;
	}

	public void setSelected(boolean isSelected) {
		Border border = getBorder();
		// Width changes only when the current border is a LineBorder; otherwise the call has no
		// effect.
		if (border instanceof LineBorder) {
			LineBorder lineBorder = ((LineBorder) getBorder());
			if (isSelected) {
				lineBorder.setWidth(2);
			} else {
				lineBorder.setWidth(1);
			}
		}
	}
	
	public Rectangle getHandleBounds() {
		// Negative insets grow the rectangle: bounds of 100x40 at (10,10) give 106x42 at (7,9).
		return getBounds().getCropped(new Insets(-1, -3, -1, -3));
	}
	
	public IFigure getToolTip(){
		ArrayList<String> message = getToolTipText();
		// A null or empty list falls back to the inherited tooltip. Otherwise the same FlowPage is
		// refilled on every call.
		if ( (message != null) && (message.size() !=0) ) 
		{
			if (tooltipFlowPage == null)
				createToolTipFigure(); 
			updateToolTip(message);
			return tooltipFlowPage;
		}
		else
			 return super.getToolTip();
	}
	
	/**
	 * Hook for subclasses; returning null here keeps the default tooltip.
	 */
	protected ArrayList<String> getToolTipText(){
		 return null;
	}
	
	private void createToolTipFigure() {
		if (tooltipFlowPage != null)
			return;
		tooltipFlowPage = new FlowPage() {
			public Dimension getPreferredSize(int wHint, int hHint) {
				// The hints are ignored. The text keeps its natural width unless that exceeds 300,
				// in which case it is reflowed to wrap at 300.
				Dimension d = super.getPreferredSize(-1, -1);
				if (d.width > 300)
					d = super.getPreferredSize(300, -1);
				return d;
			}
		};
		tooltipFlowPage.setOpaque(true);
		tooltipFlowPage.setBorder(TOOLTIP_BORDER);
	}
	
	
	private void updateToolTip(ArrayList<String> message){
		// Clearing first keeps lines from piling up across repeated tooltip requests.
		tooltipFlowPage.removeAll();
		for(int i=0;i < message.size();i++ )
		{
			TextFlow textFlow = new TextFlow();
			textFlow.setText(message.get(i) + "\n");
			tooltipFlowPage.add(textFlow);
		}
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		// An explicitly set preferred size wins. Otherwise the layout is asked with a fixed width
		// hint of 201, whatever wHint was.
		if (prefSize != null) {
			return prefSize;
		}
		if (getLayoutManager() != null) {
			Dimension d = getLayoutManager().getPreferredSize(this, 201, hHint);
			if (d != null) {
				return d;
			}
		}
		return getSize();
	}
	
	public Dimension getMaximumSize(){
		if (maxSize == null){
			new Dimension(750,Integer.MAX_VALUE);
		}
		return maxSize; 
	}
	
	@Override
	public Rectangle getBounds(){
		Rectangle bounds = super.getBounds();
		// Example: stored bounds of 800x20 come back as 750x31.
		if (bounds.width > 750)
			bounds.width = 750;
		if (bounds.height < 31)
			bounds.height = 31;
		return bounds;
	}
	
	@Override
	 public void setBounds(Rectangle rect) {
		 // Negative coordinates keep the current position.
		 int x = bounds.x;
		 int y = bounds.y;
		 
		 // A negative x or y is replaced in the caller's rectangle with the current position. For
		 // example, (-1, 40) keeps the present x and moves only to y 40.
		 if (rect.x < 0)
			 rect.x = x;
		 if (rect.y < 0)
			 rect.y = y;		 
		 super.setBounds(rect);
		}

}
