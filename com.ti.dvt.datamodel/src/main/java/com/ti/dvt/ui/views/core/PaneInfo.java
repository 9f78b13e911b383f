package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IViewInfo;

/**
 * Description of one pane of a view: its properties bean.
 */
public class PaneInfo implements IViewInfo.IPaneInfo {
	private Object properties;

	public Object getProperties() {
		return properties;
	}

	/**
	 * Sets the pane's properties bean.
	 */
	public void setProperties(Object properties) {
		this.properties = properties;
	}
}
