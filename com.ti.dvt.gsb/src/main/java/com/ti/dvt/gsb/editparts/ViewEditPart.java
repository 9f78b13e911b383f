package com.ti.dvt.gsb.editparts;

import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.gsb.figures.BoxFigure;
import com.ti.dvt.gsb.figures.EditableLabel;
import com.ti.dvt.gsb.figures.GsbFigure;
import com.ti.dvt.gsb.model.ILayoutModel;
import com.ti.dvt.gsb.policy.ViewPolicy;
import com.ti.dvt.ui.views.IViewInfo;
import com.ti.dvt.ui.views.IViewModel;
import com.ti.dvt.ui.views.core.ViewConnection;
import com.ti.dvt.ui.views.core.ViewConnectionMgr;
import com.ti.dvt.ui.views.core.ViewManager;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Edit part of a view on the canvas; its model is the compound view id ("primary:secondary") in
 * the solution's view model. The view is a box with one input, which view connections end at, and
 * its title as name.
 */
public class ViewEditPart extends BaseGraphicalEditPart {
	public ViewEditPart() {
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
		installEditPolicy(ViewPolicy.VIEW_ROLE, new ViewPolicy());
	}

	public void activate() {
		super.activate();
		getViewInfo().addPropertyChangeListener(this);
	}

	public void deactivate() {
		super.deactivate();
		IViewInfo info = getViewInfo();
		if (info != null)
			info.removePropertyChangeListener(this);
	}

	IViewModel getViewModel() {
		return ((Solution) getParent().getModel()).getViewModel();
	}

	IViewInfo getViewInfo() {
		return getViewModel().getViewInfo((String) getModel());
	}

	/**
	 * The view model that holds the view.
	 */
	public Object getModelParent() {
		return getViewModel();
	}

	protected IFigure createFigure() {
		IViewInfo info = getViewInfo();
		EditableLabel label = new EditableLabel(info.getTitle());
		label.setLabelAlignment(PositionConstants.LEFT);
		label.setIcon(Utility.getSharedImageRegistry().get(ViewManager.extractPrimaryId((String) getModel()) + "-small"));
		return new GsbFigure(label, 1, 0, false, info);
	}

	/**
	 * The view connections that end at this view.
	 */
	protected List getModelTargetConnections() {
		List<ViewConnection> list = new ArrayList<ViewConnection>();
		for (ViewConnection c : ((ViewConnectionMgr) getViewModel().getConnectionMgr()).getConnections()) {
			if (getModel().equals(c.getTarget()))
				list.add(c);
		}
		return list;
	}

	/**
	 * Places a new view where it was dropped (as DataProcessorEditPart does) and shows the title
	 * and icon by the layout's view style and icon size.
	 */
	protected void refreshVisuals() {
		ILayoutModel layoutModel = (ILayoutModel) getParent().getAdapter(ILayoutModel.class);
		ILayoutModel.IElementId elementId = (ILayoutModel.IElementId) getAdapter(ILayoutModel.IElementId.class);
		BoxFigure figure = (BoxFigure) getFigure();
		if (!layoutModel.getAutoLayout() && layoutModel.getConstraint(elementId.getId()) == null) {
			Point location = ExSolution.getLocation();
			if (location == null)
				location = figure.getLocation();
			GraphicalEditPart parent = (GraphicalEditPart) getParent();
			parent.getFigure().translateToRelative(location);
			parent.setLayoutConstraint(this, figure, new Rectangle(location.x, location.y, -1, -1));
		}
		int viewStyle = layoutModel.getViewStyle();
		figure.getNameLabel().setText(viewStyle == ILayoutModel.ICON_ONLY ? null : getViewInfo().getTitle());
		String icon = layoutModel.getIconSize() == ILayoutModel.LARGE_ICON ? "-large" : "-small";
		figure.getNameLabel().setIcon(viewStyle == ILayoutModel.LABEL_ONLY ? null
				: Utility.getSharedImageRegistry().get(ViewManager.extractPrimaryId((String) getModel()) + icon));
	}

	/**
	 * A new title of the view ("name") is shown on its label.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if ("name".equals(evt.getPropertyName()) && getFigure() instanceof BoxFigure)
			((BoxFigure) getFigure()).getNameLabel().setText((String) evt.getNewValue());
	}
}
