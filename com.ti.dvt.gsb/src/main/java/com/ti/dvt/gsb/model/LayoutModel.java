/*
 * Holds layout state: a map from element id to bounding Rectangle, plus the auto-layout flag, the
 * icon size and the view style. Every setter reports an accepted change to
 * PropertyChangeListeners. A null constraint removes the entry. getLayoutMap and setLayoutMap
 * expose the map as a bean property. The static block registers a persistence delegate so that a
 * java.beans Encoder can write each Rectangle value through its constructor.
 */
package com.ti.dvt.gsb.model;

import java.beans.BeanInfo;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class LayoutModel implements ILayoutModel {

	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private boolean autoLayout = true;

	private HashMap<String, Rectangle> layoutMap = new HashMap<String, Rectangle>();

	private int iconSize = SMALL_ICON;
	
	private int viewStyle = ICON_AND_LABEL;
	
	/**
	 * Stores the delegate under the "persistenceDelegate" attribute of the type's BeanDescriptor,
	 * where java.beans encoders look for it. If introspection fails, the default encoding stays in
	 * place.
	 */
	private static void registerDelegate(Class type, PersistenceDelegate pd) {
		try {
			BeanInfo info = Introspector.getBeanInfo(type);
			info.getBeanDescriptor().setValue("persistenceDelegate", pd); //$NON-NLS-1$
		} catch (IntrospectionException ignore) {
		}
	}

	static {
		// Rectangle is encoded through its four-argument constructor, using x, y, width and height
		// in that order (public fields, not bean properties, so they are read here).
		registerDelegate(Rectangle.class, new PersistenceDelegate() {
			protected Expression instantiate(Object old, Encoder out) {
				Rectangle r = (Rectangle) old;
				return new Expression(r, Rectangle.class, "new", new Object[] { r.x, r.y, r.width, r.height }); //$NON-NLS-1$
			}
		});
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	public boolean getAutoLayout() {
		return autoLayout;
	}

	public void setAutoLayout(boolean val) {
		// Returning early on an unchanged value means no event is fired for it.
		if (autoLayout == val)
			return;
		boolean old = autoLayout;
		autoLayout = val;
		listeners.firePropertyChange(LAYOUT_ID, old, autoLayout);
	}

	/**
	 * Returns the live map rather than a copy, so changes made through it fire no events.
	 */
	public HashMap<String, Rectangle> getLayoutMap() {
		return layoutMap;
	}

	/**
	 * Replaces the whole map without notifying listeners.
	 */
	public void setLayoutMap(HashMap<String, Rectangle> map) {
		layoutMap = map;
	}

	public Rectangle getConstraint(String id) {
		return layoutMap.get(id);
	}

	public void setConstraint(String id, Rectangle newConstraint) {

		// For a null constraint, the entry is removed and the event reports the removed rectangle
		// as old and null as new. Removing an absent id still fires, with both values null. For a
		// non-null constraint equal to the previous one, the new instance is stored but no event
		// is fired.
		Rectangle old = null;
		if (newConstraint == null) {
			old = layoutMap.remove(id);
		} else {
			old = layoutMap.put(id, newConstraint);
			if (newConstraint.equals(old)) {
				return;
			}
		}
		// The event's source is the element id, not this model, so listeners learn which element
		// changed from getSource().
		listeners.firePropertyChange(new PropertyChangeEvent(id, CONSTRAINT_ID, old, newConstraint));

	}

	public int getIconSize() {
		return iconSize;
	}

	public void setIconSize(int size) {
		// Other values are silently ignored. Re-setting the current size fires nothing, because
		// PropertyChangeSupport drops int events whose old and new values are equal.
		if (size==SMALL_ICON || size==LARGE_ICON) {
			int old = iconSize;
			iconSize = size;
			listeners.firePropertyChange(ICON_SIZE_ID, old, iconSize);
		}		
	}

	public int getViewStyle() {
		return viewStyle;
	}

	public void setViewStyle(int style) {
		if (style>=0 && style<=3){
			int old = viewStyle;
			viewStyle = style;
			listeners.firePropertyChange(VIEW_STYLE_ID, old, viewStyle);
		}
	}

	/**
	 * Starts from (0,0) and raises each coordinate to x+width and y+height. For example,
	 * (10,20,30,40) and (50,5,10,10) give (60,60). An empty map, or rectangles lying entirely at
	 * negative coordinates, leave the result at (0,0).
	 */
	public Point getMaxPoints() {
		Point maxPoint = new Point();
		for (Iterator<Rectangle> taskConstraints = getLayoutMap().values().iterator(); taskConstraints.hasNext();) {
			Rectangle figRectangle = taskConstraints.next();
			if ((figRectangle.x + figRectangle.width) > maxPoint.x) {
				maxPoint.x = figRectangle.x + figRectangle.width;
			}
			if ((figRectangle.y + figRectangle.height) > maxPoint.y) {
				maxPoint.y = figRectangle.y + figRectangle.height;
			}
		}
		return maxPoint;
	}
	
	public int getConstraintsCount(){
		return getLayoutMap().size();
	}

}
