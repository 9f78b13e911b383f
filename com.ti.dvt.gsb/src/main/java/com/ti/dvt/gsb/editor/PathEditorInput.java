/*
 * Editor input that names a file by its path, which the workbench can save and restore through
 * PathEditorInputFactory. Both constructors set path and name, and equals and hashCode use only
 * the path.
 */
package com.ti.dvt.gsb.editor;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;

public class PathEditorInput implements IPathEditorInput, IPersistableElement{
	IPath path;
	String name;
	public PathEditorInput(String directory, String filename) {
		String fullPath;
		// Both parts must be non-null to build a path. For example, "dir" and "a.sol" give "dir" +
		// File.separator + "a.sol" with the name "a.sol", while a null directory gives an empty
		// path and the name stays the filename.
		if (directory != null && filename != null) {
			StringBuffer sb = new StringBuffer(directory);
			sb.append(File.separator);
			sb.append(filename);
			fullPath = sb.toString();
		}
		else
			fullPath = "";

		path = new Path(fullPath);
		name = (filename != null) ? filename : "";
		
	}
	public PathEditorInput(IPath filePath) {
		if (filePath == null) {
			throw new IllegalArgumentException();
		}
		// The name is the last path segment, for example "a.sol" for a path that ends in "a.sol".
		name = filePath.lastSegment();
		path = filePath;
	}	

	public boolean exists() {
		if (path != null) 
			return true;
		return false;
	}
	public ImageDescriptor getImageDescriptor() {
		return PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(name, null);
	}
	public String getName() {
		return name;
	}
	public IPersistableElement getPersistable() {
		return this;
	}
	public String getToolTipText() {
		// makeRelative drops any leading separator, so an absolute path is shown without it.
		return path.makeRelative().toString();
	}
	public Object getAdapter(Class adapter) {
		return null;
	}
	public IPath getPath() {
		return path;
	}
	public String getFactoryId() {
		return PathEditorInputFactory.getFactoryId();
	}
	public void saveState(IMemento memento) {
		PathEditorInputFactory.saveState(memento, this);
	}
	/**
	 * Inputs of the same path are equal, so the workbench finds the open editor of a solution.
	 */
	public boolean equals(Object obj) {
		return obj instanceof PathEditorInput && path.equals(((PathEditorInput) obj).path);
	}
	public int hashCode() {
		return path.hashCode();
	}

}
