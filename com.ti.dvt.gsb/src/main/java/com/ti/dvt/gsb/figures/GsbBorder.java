package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

/**
 * BoxBorder of a GsbFigure; a processor that failed to configure gets a red outline.
 */
public class GsbBorder extends BoxBorder {
	private boolean isError;

	public GsbBorder(int inputCount, int outputCount, boolean isError) {
		super(inputCount, outputCount);
		this.isError = isError;
	}

	/**
	 * @param isError whether the processor failed to configure
	 */
	public void setError(boolean isError) {
		this.isError = isError;
	}

	protected Color getLineColor() {
		return isError ? ColorConstants.red : super.getLineColor();
	}
}
