package com.ti.dvt.datamodel.ui;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The "DVT" preference page: the folder searched for solutions.
 */
public class DvtPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Makes the page over the plug-in's preference store.
	 */
	public DvtPreferencePage() {
		super(GRID);
		setPreferenceStore(RtaPlugin.getDefault().getPreferenceStore());
	}

	@Override
	protected void createFieldEditors() {
		addField(new DirectoryFieldEditor(RtaPlugin.SOLUTION_SEARCH_PATH, "Solution search path", getFieldEditorParent()));
	}

	@Override
	public void init(IWorkbench workbench) {
	}
}
