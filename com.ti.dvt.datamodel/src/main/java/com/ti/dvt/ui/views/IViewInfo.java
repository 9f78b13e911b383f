package com.ti.dvt.ui.views;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

/**
 * Description of one view instance of a view model: its title (fired as "name"), its category
 * (fired as "viewCategoryName") and its panes.
 */
public interface IViewInfo {
	/**
	 * @return the title of the view
	 */
	String getTitle();

	/**
	 * Sets the title of the view and fires "name".
	 */
	void setTitle(String title) throws PropertyVetoException;

	/**
	 * @return the name of the view's category, empty when it has none
	 */
	String getViewCategory();

	/**
	 * Sets the name of the view's category; null or empty means none.
	 */
	void setViewCategory(String category);

	/**
	 * @return the number of panes of the view
	 */
	int getPaneCount();

	/**
	 * @return the description of a pane of the view
	 */
	IPaneInfo getPaneInfo(int index);

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Description of one pane of a view.
	 */
	public interface IPaneInfo {
		/**
		 * @return the pane's properties, a JavaBean
		 */
		Object getProperties();
	}
}
