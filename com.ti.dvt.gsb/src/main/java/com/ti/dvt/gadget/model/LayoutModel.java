/*
 * Holds a rectangle for each widget, keyed by string id, plus three display settings: auto layout,
 * icon size and view style. Each accepted change is reported to registered PropertyChangeListeners
 * under property names starting with "layoutModel.". Constraint events carry the widget id as
 * their source rather than this model. A static block makes bean encoders rebuild draw2d
 * Rectangles from x, y, width and height.
 */
package com.ti.dvt.gadget.model;

import com.ti.dvt.gsb.model.ILayoutModel;

import java.beans.BeanInfo;
import java.beans.DefaultPersistenceDelegate;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PersistenceDelegate;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The class is to model the layout of widgets
 *
 */
public class LayoutModel implements ILayoutModel {
	// property change support to notify layout changes
	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	
	private boolean autoLayout = true;
			
	// map of id, rectangle
	private HashMap<String, Rectangle> layoutMap = new HashMap<String, Rectangle> ();
	
	// icon size
	private int iconSize = SMALL_ICON;
	
	// view style
	private int viewStyle = ICON_AND_LABEL;
	
	static {
		// Runs once when the class loads, so any java.beans encoder writing a Rectangle recreates
		// it through its four-argument constructor instead of property setters.
		registerDelegate(Rectangle.class, new DefaultPersistenceDelegate(new String[] { "x", "y", "width", "height" }));
	}	
	
	/**
	 * Stores the delegate in the cached BeanInfo under the key the java.beans encoders consult; if
	 * introspection fails, the exception is dropped and the default delegate stays in effect.
	 */
	private static void registerDelegate(Class type, PersistenceDelegate pd) {
	    try {
	        BeanInfo info = Introspector.getBeanInfo(type);
	        info.getBeanDescriptor().setValue("persistenceDelegate", pd);
	    }
	    catch (IntrospectionException e) {
	    }
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}	
	
	public LayoutModel() {
		
	}
	
	/**
	 * default - true
	 */
	public boolean getAutoLayout() {
		return autoLayout;
	}
	
	public void setAutoLayout(boolean val) {
		// Equal values return early, so listeners only hear about real toggles.
		if (autoLayout == val) return;
		boolean old = autoLayout;
		this.autoLayout = val;
		listeners.firePropertyChange("layoutModel.layout", old, autoLayout);
	}

	/**
	 * get layout map
	 */
	public HashMap<String, Rectangle> getLayoutMap() {
		// Returns the live map, so edits made through it bypass setConstraint and fire no events.
		return layoutMap;
	}
	
	public void setLayoutMap(HashMap<String, Rectangle> map) {
		this.layoutMap = map;
	}
	
	/**
	 * get widget rectangle
	 */
	public Rectangle getConstraint(String id) {
		return layoutMap.get(id);
	}

	public void setConstraint(String id, Rectangle newConstraint) {
		Rectangle old = null;
		// A null constraint removes the entry; removing an id that is absent still fires an event
		// with both values null.
		if(newConstraint == null){
			old = layoutMap.remove(id);
		} else {
			old = layoutMap.put(id, newConstraint);
			// put has already stored the new instance, so an equal rectangle replaces the object
			// silently; e.g. putting (0,0,10,10) over an equal (0,0,10,10) fires nothing.
			if (newConstraint.equals(old))
				return;
		}
		listeners.firePropertyChange(new PropertyChangeEvent(id,
				"layoutModel.constraint", old, newConstraint));
	}
	
	public int getIconSize() {
		return iconSize;
	}

	public void setIconSize(int size) {
		if (size == SMALL_ICON || 
			    size == LARGE_ICON) {
			int old = this.iconSize;
			this.iconSize = size;
			// PropertyChangeSupport drops events whose boxed old and new values are equal, so
			// setting the current size again notifies no one.
			listeners.firePropertyChange("layoutModel.iconSize", old, iconSize);
		}
	}	

	public int getViewStyle() {
		return viewStyle;
	}

	/**
	 * Styles outside 0 to 3 are ignored without error.
	 */
	public void setViewStyle(int style) {
		// @todo - need to define max style
		if (style >= 0 && 
			    style <= 3) {
			int old = this.viewStyle;
			this.viewStyle = style;
			listeners.firePropertyChange("layoutModel.viewStyle", old, viewStyle);
		}
	}	
	
	/**
	 * Returns max points by adding its location and size.
	 */
	@Override
	public Point getMaxPoints() {
		// Starts at (0,0), so the result never goes negative and an empty map yields (0,0); e.g.
		// rectangles (10,20,30,40) and (50,5,10,10) give x = max(40,60) = 60 and y = max(60,15) =
		// 60.
		Point maxPoint = new Point();

		for (Object key : getLayoutMap().keySet()) {
			Rectangle figRectangle = getLayoutMap().get(key);

			if (figRectangle != null) {
				if (figRectangle.x + figRectangle.width > maxPoint.x) {
					maxPoint.x = figRectangle.x + figRectangle.width;
				}

				if (figRectangle.y + figRectangle.height > maxPoint.y) {
					maxPoint.y = figRectangle.y + figRectangle.height;
				}
			}
		}
		return maxPoint;
	}
	
	public int getConstraintsCount() {
		return getLayoutMap().size();
	}
}
