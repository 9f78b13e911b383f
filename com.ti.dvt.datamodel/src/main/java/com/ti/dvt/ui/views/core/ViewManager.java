package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IViewModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The view manager: serves {@link com.ti.dvt.ui.views.ViewManager#getDefault()}, splits compound
 * view ids "primary:secondary" and finds the view model that holds a view (a view part finds its
 * view info through it).
 */
public class ViewManager extends com.ti.dvt.ui.views.ViewManager {
	private static final ViewManager defaultManager = new ViewManager();

	/** The view models in memory; a model that is no longer used drops out. */
	private final Map<ViewModel, Boolean> viewModels = Collections.synchronizedMap(new WeakHashMap<ViewModel, Boolean>());

	/**
	 * @return the view manager
	 */
	public static ViewManager getDefault() {
		return defaultManager;
	}

	/**
	 * @return the primary id (view type id) of a compound view id; an id without ':' is returned
	 *         as it is
	 */
	public static String extractPrimaryId(String compoundId) {
		int index = compoundId.lastIndexOf(':');
		return index < 0 ? compoundId : compoundId.substring(0, index);
	}

	/**
	 * @return the secondary id of a compound view id, or null when it has none
	 */
	public static String extractSecondaryId(String compoundId) {
		int index = compoundId.lastIndexOf(':');
		return index < 0 ? null : compoundId.substring(index + 1);
	}

	/**
	 * @return the view model holding the view, or null
	 */
	public IViewModel getViewModel(String viewId) {
		ArrayList<ViewModel> models;
		synchronized (viewModels) {
			models = new ArrayList<ViewModel>(viewModels.keySet());
		}
		for (ViewModel model : models) {
			if (model.getViewInfo(viewId) != null) {
				return model;
			}
		}
		return null;
	}

	void addViewModel(ViewModel model) {
		viewModels.put(model, Boolean.TRUE);
	}

	/**
	 * Forgets a view model (of a closed solution), so that its view ids find the model of the
	 * solution when it is opened again.
	 */
	public void removeViewModel(IViewModel model) {
		viewModels.remove(model);
	}
}
