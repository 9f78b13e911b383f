/*
 * Opens a wrapping text editor over a sticky note, fills it with the note's text and font, and
 * checks it with the caller's validator; a refused value clears the dirty flag before the base
 * commit runs.
 */
package com.ti.dvt.gsb.editparts;

import com.ti.dvt.gsb.figures.StickyNoteFigure;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Direct edit of a sticky note's text in a multi-line, wrapping text editor; a text the validator
 * refuses is not committed.
 */
public class LogicLabelEditManager extends DirectEditManager {
	private ICellEditorValidator validator;

	public LogicLabelEditManager(GraphicalEditPart source, CellEditorLocator locator, ICellEditorValidator validator) {
		// No editor class is passed, because createCellEditorOn builds the editor itself.
		super(source, null, locator);
		this.validator = validator;
	}

	protected CellEditor createCellEditorOn(Composite composite) {
		return new TextCellEditor(composite, SWT.MULTI | SWT.WRAP);
	}

	protected void initCellEditor() {
		getCellEditor().setValidator(validator);
		// The cast holds only when the host's figure is a StickyNoteFigure.
		StickyNoteFigure note = (StickyNoteFigure) getEditPart().getFigure();
		getCellEditor().setValue(note.getLabel().getText());
		getCellEditor().getControl().setFont(note.getFont());
	}

	protected void commit() {
		// With the dirty flag cleared, super.commit only takes the editor down and runs no
		// command.
		if (getCellEditor() != null && !getCellEditor().isValueValid())
			setDirty(false);
		super.commit();
	}
}
