package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IPane;
import com.ti.dvt.ui.views.IViewInfo;
import com.ti.dvt.ui.views.IViewModel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

/**
 * Base of the Eclipse views that show a view instance of a solution. The part is opened with the
 * view's compound id (view type id and secondary id); while it is open it is the view's pane and
 * carries the view's title.
 */
public class PaneView extends ViewPart implements IPane {
	private ViewInfo viewInfo;

	private final PropertyChangeListener titleListener = new PropertyChangeListener() {
		public void propertyChange(final PropertyChangeEvent evt) {
			if ("name".equals(evt.getPropertyName())) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						setPartName((String) evt.getNewValue());
					}
				});
			}
		}
	};

	/**
	 * @return the description of the view instance this part shows, or null when no solution in
	 *         memory holds it
	 */
	public IViewInfo getViewInfo() {
		if (viewInfo == null) {
			String viewId = getViewSite().getId() + ':' + getViewSite().getSecondaryId();
			IViewModel model = ViewManager.getDefault().getViewModel(viewId);
			if (model != null) {
				viewInfo = (ViewInfo) model.getViewInfo(viewId);
			}
		}
		return viewInfo;
	}

	/**
	 * Becomes the pane of its view and takes its title (see {@link #setViewInfo(ViewInfo)}).
	 */
	public void createPartControl(Composite parent) {
		setViewInfo((ViewInfo) getViewInfo());
	}

	/**
	 * Leaves the view it showed (of a solution closed since, or none) and becomes the pane of the
	 * given view, taking its title. The view model hands an open part the view of its id when a
	 * solution holding that view is opened.
	 */
	public void setViewInfo(ViewInfo info) {
		if (viewInfo != null) {
			viewInfo.removePropertyChangeListener(titleListener);
			viewInfo.setPane(null);
		}
		viewInfo = info;
		if (info != null) {
			info.setPane(this);
			info.addPropertyChangeListener(titleListener);
			setPartName(info.getTitle());
		}
	}

	public void setFocus() {
	}

	public void dispose() {
		if (viewInfo != null) {
			viewInfo.removePropertyChangeListener(titleListener);
			viewInfo.setPane(null);
		}
		super.dispose();
	}
}
