/*
 * Tree node for the outline whose model is either a data processor, labelled with its name, or a
 * view id string, labelled with the view's title. For a view id, activate registers this part on
 * the view's ViewInfo and deactivate unregisters it. The icon key is taken from the part of the id
 * before ':'. Data-model events rebuild the children, view renames relabel the node, and other
 * events are passed on to the root contents' listening children.
 */
package com.ti.dvt.gsb.editparts;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.gsb.policy.GenericTreeEditPolicy;
import com.ti.dvt.ui.views.IViewInfo;
import com.ti.dvt.ui.views.core.ViewInfo;
import com.ti.dvt.ui.views.core.ViewManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;


/**
 * Generic tree edit part. Handles IDataProcessor, String (for view names/categories) models.
 *
 */
public class GenericTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener {
    private String viewName = "";
    
	/**
	 * Constructor
	 * @param model
	 */
	public GenericTreeEditPart(Object model) {
		super(model);
	}
	
	@Override
	public void activate() {
		super.activate();
		if (getModel() instanceof String){
			// Assumes the root contents' model is an ExSolution.
			ExSolution exSol = (ExSolution)getRoot().getContents().getModel();
			exSol.getSolution().getViewModel().getViewInfo((String) getModel()).addPropertyChangeListener(this);
		}
	}

	@Override
	public void deactivate() {
		super.deactivate();
		if (getModel() instanceof String){
			ExSolution exSol = (ExSolution)getRoot().getContents().getModel();
			if (getModel() instanceof String){
				IViewInfo viewInfo = exSol.getSolution().getViewModel().getViewInfo((String) getModel());
				// The view may already be gone, so a missing ViewInfo is skipped.
				if(viewInfo != null){
				    viewInfo.removePropertyChangeListener(this);
				}
			}
		}
	}
	
	protected void createEditPolicies() {
        // Removes the component role, leaving only drag handling.
        installEditPolicy(EditPolicy.COMPONENT_ROLE, null);
        installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new GenericTreeEditPolicy());
    }
	
	protected void refreshVisuals() {
		// The Tree widget belongs to the root part, which takes no image or text.
		if (getWidget() instanceof Tree) {
			return;
		}

		Image image = null;
		if (getModel() instanceof String) {
			String viewStr = (String) getModel();
			// "Plot:3" gives type "Plot" and the key "Plot-small".
			int index = viewStr.indexOf(':');
			String type = viewStr.substring(0, index);
			// use the small icon
			image = Utility.getSharedImageRegistry().get(
					type + "-small");
		} 
		// if not a string or can't find the view type, use the default
		if (image == null){
			image = Utility.getSharedImageRegistry().get(
					super.getModel().getClass().getName() + "-small");
		}
		
		setWidgetImage(image);
		
		if (getModel() instanceof IDataProcessor) {
			IDataProcessor dp = (IDataProcessor) getModel();
			setWidgetText(dp.getName());
		} else {
			String viewStr = (String)getModel();
			// The title is read again from ViewManager here, so it replaces any name stored from
			// an event.
			viewName = ViewManager.getDefault().getViewModel(viewStr).getViewInfo(viewStr).getTitle();
			setWidgetText(viewName);
		}
	}

    public void propertyChange(PropertyChangeEvent evt) {
        
        // Data-model changes can add or remove processors, so the children are rebuilt.
        if(evt.getSource() instanceof DataModel){
            refreshChildren();
        } else if (evt.getSource() instanceof ViewInfo && evt.getPropertyName().equals("name")){
            viewName = (String)evt.getNewValue();
            refreshVisuals();
        } else if (getRoot() == null){
            return;
        } else {
            // Passes the event to every child of the root contents that is itself a listener.
            RootEditPart rootEditPart = getRoot();
            for (int i=0; i<rootEditPart.getContents().getChildren().size(); i++){
                EditPart child = (EditPart) getRoot().getContents().getChildren().get(i);
                if (child instanceof PropertyChangeListener){
                    PropertyChangeListener listener = (PropertyChangeListener)child;
                    listener.propertyChange(evt);
                }
            }
        }
    }
}
