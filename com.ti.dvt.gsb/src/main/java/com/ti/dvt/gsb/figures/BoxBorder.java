package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Border of a BoxFigure: an outline with one port marker per input on the top edge and one per
 * output on the bottom edge, placed where BoxFigure puts their anchors. Each side's markers are
 * coloured by its flow state: 0 idle, above 0 flowing, below 0 stopped.
 */
public class BoxBorder extends AbstractBorder {
	/** Width and height of a port marker. */
	static final int PORT_W = 7, PORT_H = 5;

	private int inputCount, outputCount;
	private int inputState, outputState;

	public BoxBorder(int inputCount, int outputCount) {
		this.inputCount = inputCount;
		this.outputCount = outputCount;
	}

	public void setInputCount(int inputCount) {
		this.inputCount = inputCount;
	}

	public void setOutputCount(int outputCount) {
		this.outputCount = outputCount;
	}

	/**
	 * @param flowState the flow state of the inputs, as IFlowControl.getFlow() gives it
	 */
	public void setInputState(int flowState) {
		inputState = flowState;
	}

	/**
	 * @param flowState the flow state of the outputs, as IFlowControl.ISource.getFlow() gives it
	 */
	public void setOutputState(int flowState) {
		outputState = flowState;
	}

	public Insets getInsets(IFigure figure) {
		return new Insets(PORT_H + 1, 2, PORT_H + 1, 2);
	}

	/**
	 * The colour of the box outline; GsbBorder turns it red for a box in error.
	 */
	protected Color getLineColor() {
		return ColorConstants.darkGray;
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		Rectangle r = getPaintRectangle(figure, insets);
		graphics.setForegroundColor(getLineColor());
		graphics.drawRectangle(r.x, r.y + PORT_H, r.width - 1, r.height - 2 * PORT_H - 1);
		paintPorts(graphics, r, inputCount, r.y, inputState);
		paintPorts(graphics, r, outputCount, r.bottom() - PORT_H, outputState);
	}

	private void paintPorts(Graphics graphics, Rectangle r, int count, int y, int state) {
		graphics.setBackgroundColor(state > 0 ? ColorConstants.green : state < 0 ? ColorConstants.red : ColorConstants.gray);
		for (int i = 0; i < count; i++) {
			// the same slice centres as BoxFigure.layoutConnectionAnchors
			int x = r.x + (2 * i + 1) * r.width / (count * 2) - PORT_W / 2;
			graphics.fillRectangle(x, y, PORT_W, PORT_H);
			graphics.drawRectangle(x, y, PORT_W - 1, PORT_H - 1);
		}
	}
}
