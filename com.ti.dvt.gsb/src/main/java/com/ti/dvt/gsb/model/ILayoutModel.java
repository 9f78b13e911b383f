/*
 * Contract for a layout store that keeps one Rectangle constraint per string id, together with an
 * auto-layout flag, an icon size and a view style. It also registers PropertyChangeListeners,
 * which are notified under the *_ID property names.
 */
package com.ti.dvt.gsb.model;

import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public interface ILayoutModel {

	public static final String CONSTRAINT_ID = "layoutModel.constraint"; //$NON-NLS-1$

	public static final String LAYOUT_ID = "layoutModel.layout"; //$NON-NLS-1$
	
	public static final String ICON_SIZE_ID = "layoutModel.iconSize"; //$NON-NLS-1$
	
	/**
	 * Icon sizes that setIconSize accepts; the implementation ignores any other value.
	 */
	public static final int SMALL_ICON = 0;	
	
	public static final int LARGE_ICON = 1;
	
	public static final String VIEW_STYLE_ID = "layoutModel.viewStyle"; //$NON-NLS-1$
	
	/**
	 * View styles 0 to 3 that setViewStyle accepts; the implementation ignores values outside this
	 * range.
	 */
	public static final int ICON_AND_LABEL = 0;
	
	public static final int ICON_ONLY = 1;
	
	public static final int LABEL_ONLY = 2;

	public static final int DETAILS = 3;
	
	public interface IElementId {
		String getId();
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener);
	
	public void removePropertyChangeListener(PropertyChangeListener listener);

	public boolean getAutoLayout();

	public void setAutoLayout(boolean val);

	public Rectangle getConstraint(String id);
	
	public void setConstraint(String id, Rectangle newConstraint);

	public int getIconSize();
	
	public void setIconSize(int size);
	
	public int getViewStyle();
	
	public void setViewStyle(int style);
	
	/**
	 * Gives the largest right and bottom edge over all stored constraints.
	 */
	public Point getMaxPoints();
	
	public int getConstraintsCount();
}
