package com.ti.dvt.gsb.editparts;

import org.eclipse.draw2d.Label;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * Direct edit of a name label: the cell editor starts with the original value and checks each
 * value with the validator. A value the validator refuses is not committed, and a cancelled or
 * refused edit gives the label its original text back.
 */
public class BaseDirectEditManager extends DirectEditManager {
	private Label label;
	private String originalValue;
	private ICellEditorValidator validator;
	private boolean committed;

	public BaseDirectEditManager(GraphicalEditPart source, Class editorType, CellEditorLocator locator, Label label, String originalValue, ICellEditorValidator validator) {
		super(source, editorType, locator);
		this.label = label;
		this.originalValue = originalValue;
		this.validator = validator;
	}

	/**
	 * @param originalValue the text the next edit starts from and a cancel restores
	 */
	public void setOriginalValue(String originalValue) {
		this.originalValue = originalValue;
	}

	protected void initCellEditor() {
		getCellEditor().setValidator(validator);
		getCellEditor().setValue(originalValue);
		getCellEditor().getControl().setFont(label.getFont());
	}

	protected void commit() {
		if (getCellEditor() != null && !getCellEditor().isValueValid())
			setDirty(false);
		committed = isDirty();
		super.commit();
		committed = false;
	}

	protected void bringDown() {
		super.bringDown();
		if (!committed)
			label.setText(originalValue);
	}
}
