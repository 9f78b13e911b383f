/*
 * Read-only description of an element: category, name, class name, self-creatability, icon file
 * names and icon paths.
 */
package com.ti.dvt.gsb.model;

public interface IElementDescriptor {

	public String getCategory();
	
	public String getName();
	
	public String getClassName();
	
	public boolean selfCreatable();
	
	public String[] getIcons();
	
	public String getIconPluginId();
	
	public String getFullPathIcon(int i);
	
}
