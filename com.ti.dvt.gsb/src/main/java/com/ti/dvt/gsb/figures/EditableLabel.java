package com.ti.dvt.gsb.figures;

import org.eclipse.draw2d.Label;

/**
 * The name label of a box or sticky note, the figure that direct edit opens its cell editor over.
 */
public class EditableLabel extends Label {
	public EditableLabel(String text) {
		super(text);
	}
}
