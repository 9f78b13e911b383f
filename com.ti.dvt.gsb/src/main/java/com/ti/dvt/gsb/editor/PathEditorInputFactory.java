package com.ti.dvt.gsb.editor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class PathEditorInputFactory implements IElementFactory {
	private static final String TAG_PATH = "path"; //$NON-NLS-1$
	public IAdaptable createElement(IMemento memento) {
		// A memento with no path yields null, and the editor is not restored.
		String fileName = memento.getString(TAG_PATH);	
		if (fileName == null)
			return null;
		// The restored input is named after the last path segment.
		return new PathEditorInput(Path.fromPortableString(fileName));
	}
	/**
	 * Returns the element factory id for instances createed by this factory.
	 */
	public static String getFactoryId() {
		return "com.ti.dvt.gsb.PathEditorInputFactory"; //$NON-NLS-1$
	}
	/**
	 * Saves the state of an input in the given memento.
	 * @param memento The IMemento where the state of the input element will be saved.
	 * @param input The PathEditorInput whose state is to be saved.
	 */
	public static void saveState(IMemento memento,PathEditorInput input) {
		// Stored in portable form, with "/" separators, so it can be read back on any platform.
		memento.putString(TAG_PATH, input.getPath().toPortableString());
	}

}
