/*
 * A box figure whose GsbBorder reflects its input and output counts and error state, and whose
 * background color MiscHelper picks from the given element; both mouse handlers simply defer to
 * BoxFigure.
 */
package com.ti.dvt.gsb.figures;

import com.ti.dvt.gsb.MiscHelper;

import org.eclipse.draw2d.MouseEvent;

public class GsbFigure extends BoxFigure {
	public GsbFigure(EditableLabel name, int inputCount, int outputCount, boolean isError, Object element) {
		super(name, inputCount, outputCount);
		setBorder(new GsbBorder(inputCount, outputCount, isError));
		setBackgroundColor(MiscHelper.getBackgroundColor(element));
	}
	
	@Override
	public void handleMousePressed(MouseEvent event) {
		super.handleMousePressed(event);
	}
	
	@Override
	public void handleMouseExited(MouseEvent event) {
		super.handleMouseExited(event);
	}	
}
