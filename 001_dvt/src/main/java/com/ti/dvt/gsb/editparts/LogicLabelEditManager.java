package com.ti.dvt.gsb.editparts;

import com.ti.dvt.gsb.figures.StickyNoteFigure;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Direct edit of a sticky note's text in a multi-line, wrapping text editor.
 */
public class LogicLabelEditManager extends DirectEditManager {
	public LogicLabelEditManager(GraphicalEditPart source, CellEditorLocator locator) {
		super(source, null, locator);
	}

	protected CellEditor createCellEditorOn(Composite composite) {
		return new TextCellEditor(composite, SWT.MULTI | SWT.WRAP);
	}

	protected void initCellEditor() {
		StickyNoteFigure note = (StickyNoteFigure) getEditPart().getFigure();
		getCellEditor().setValue(note.getLabel().getText());
		getCellEditor().getControl().setFont(note.getFont());
	}
}
