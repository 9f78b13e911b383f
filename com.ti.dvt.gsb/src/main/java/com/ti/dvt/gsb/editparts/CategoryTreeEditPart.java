package com.ti.dvt.gsb.editparts;

import com.ti.dvt.datamodel.solution.Category;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.policy.GenericTreeEditPolicy;
import com.ti.dvt.ui.views.core.ViewModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;

/*
 * Category tree edit part class
 */
public class CategoryTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener
{
	/**
	 * Constructor.
	 * @param   model   Category
	 */
	public CategoryTreeEditPart(Object model)
	{
		super(model);
	}
	
	/**
	 * Create edit policies.
	 */
	protected void createEditPolicies() 
	{
		// Passing null removes the component role, so no component policy is installed on category
		// nodes.
		installEditPolicy(EditPolicy.COMPONENT_ROLE, null);
		installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new GenericTreeEditPolicy());
	}

    /**
     * Cast model.
     */ 
    public Category getCastedModel() 
    {
        return (Category)getModel();
    }
    
    /**
     * Get model children.
     */
    protected List getModelChildren() 
    {
        // Only sub-categories become tree children of this node.
        return getCastedModel().getCategoryChildren();
    }

    /**
     * Refresh visuals for tree.
     */
    protected void refreshVisuals()
    {
        // When this part's widget is the Tree itself, it has no item to label, so no image or text
        // is set.
        if (getWidget() instanceof Tree)
        	return;
        Image image = GsbPlugin.getDefault().getImageRegistry().get(GsbPlugin.FOLDER_IMAGE);
        setWidgetImage(image);
        setWidgetText(getCastedModel().getCategoryName());
    }

    /**
     * Implements the property change interface method.
     * Listen for change events to the underlying model.
     */
    public void propertyChange(PropertyChangeEvent evt) 
    {
    	// If a child was deleted from the view model then drop it from the category.
    	if (evt.getSource() instanceof ViewModel)
    	{
    		String prop = evt.getPropertyName();
    		// For "delete" the old value is the removed child's id string. The refresh below runs
    		// for every event, not only deletes.
    		if (prop.equals("delete"))
    			getCastedModel().removeChild((String)evt.getOldValue());
    	}
        // Refreshing touches tree widgets, so it is done only on a UI thread (a running source's
        // "flow" arrives on its data thread).
        if (Display.getCurrent() != null)
            refresh();
    }
}
