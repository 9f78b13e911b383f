package com.ti.dvt.ui.views;

import com.ti.dvt.ui.views.core.ViewModel;

/**
 * Creates and deletes the view instances of view models. Its single instance is the
 * {@link com.ti.dvt.ui.views.core.ViewManager}, which adds the compound id helpers and finds
 * the view model of a view.
 */
public class ViewManager {
	private long lastSecondaryId;

	/**
	 * @return the view manager
	 */
	public static ViewManager getDefault() {
		return com.ti.dvt.ui.views.core.ViewManager.getDefault();
	}

	/**
	 * Adds a view to a view model. A type without ':' is the id of an Eclipse view type and gets
	 * a new secondary id; a compound id (as when a deleted view is restored) is used as it is.
	 * 
	 * @param model the view model, a {@link ViewModel}
	 * @param viewType the view type id or a compound view id
	 * @param viewName the title, or null for one made from the type name
	 * @param extra not used
	 * @return the compound id of the view
	 */
	public String createView(IViewModel model, String viewType, String viewName, Object extra) {
		String viewId = viewType;
		if (viewType.indexOf(':') < 0) {
			viewId = viewType + ':' + nextSecondaryId();
		}
		if (viewName == null) {
			String primaryId = viewId.substring(0, viewId.lastIndexOf(':'));
			viewName = primaryId.substring(primaryId.lastIndexOf('.') + 1) + ' '
					+ (model.getViewIDs().length + 1);
		}
		((ViewModel) model).addView(viewId, viewName);
		return viewId;
	}

	/**
	 * Removes a view and its connections from a view model.
	 */
	public void deleteView(IViewModel model, String viewId) {
		((ViewModel) model).removeView(viewId);
	}

	/**
	 * Secondary ids are the creation time in milliseconds, one higher than the last when created
	 * in the same millisecond, so that views of solutions saved at other times do not collide.
	 */
	private synchronized String nextSecondaryId() {
		lastSecondaryId = Math.max(lastSecondaryId + 1, System.currentTimeMillis());
		return Long.toString(lastSecondaryId);
	}
}
