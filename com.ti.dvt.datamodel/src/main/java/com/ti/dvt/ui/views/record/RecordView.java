package com.ti.dvt.ui.views.record;

import com.ti.dvt.datamodel.core.IDataField;
import com.ti.dvt.ui.views.core.PaneView;
import com.ti.dvt.ui.views.core.ViewInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Record view: shows the records its view receives through its connections, one row each, the
 * field values in columns. The id of the view type is this class's name.
 */
public class RecordView extends PaneView {
	/** Id of the view type in plugin.xml and the component XML. */
	public static final String ID = RecordView.class.getName();

	private Table table;

	private final PropertyChangeListener recordListener = new PropertyChangeListener() {
		public void propertyChange(final PropertyChangeEvent evt) {
			if (table.isDisposed()) {
				return;
			}
			table.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (table.isDisposed()) {
						return;
					}
					if ("record".equals(evt.getPropertyName())) {
						addRow((IDataField[]) evt.getNewValue());
					} else if ("records".equals(evt.getPropertyName())) {
						table.removeAll();
					}
				}
			});
		}
	};

	public void createPartControl(Composite parent) {
		table = new Table(parent, SWT.FULL_SELECTION | SWT.MULTI);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		super.createPartControl(parent);
	}

	/**
	 * Shows the records of the given view instead of those of the view it showed.
	 */
	public void setViewInfo(ViewInfo info) {
		if (getViewInfo() != null) {
			((ViewInfo) getViewInfo()).removeRecordListener(recordListener);
		}
		super.setViewInfo(info);
		table.removeAll();
		if (info != null) {
			info.addRecordListener(recordListener);
			for (IDataField[] record : info.getRecords()) {
				addRow(record);
			}
		}
	}

	public void setFocus() {
		table.setFocus();
	}

	public void dispose() {
		if (getViewInfo() != null) {
			((ViewInfo) getViewInfo()).removeRecordListener(recordListener);
		}
		super.dispose();
	}

	/**
	 * Adds a row for a record, adding columns "Field n" while the record has more fields than the
	 * table has columns.
	 */
	void addRow(IDataField[] record) {
		while (table.getColumnCount() < record.length) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText("Field " + (table.getColumnCount()));
			column.setWidth(100);
		}
		TableItem item = new TableItem(table, SWT.NONE);
		for (int i = 0; i < record.length; i++) {
			item.setText(i, String.valueOf(record[i]));
		}
	}
}
