package com.ti.dvt.gsb.editparts;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.IFlowControl;
import com.ti.dvt.datamodel.core.Sink;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.datamodel.solution.Category;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.GsbPlugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;

/**
 * Tree Edit part for types (dps, taps, sinks, views).
 */
public class GenericTypeTreeEditPart extends AbstractTreeEditPart implements PropertyChangeListener{
    /**
     * Name of the last property event seen; getModelChildren reads it during the refresh that
     * follows.
     */
    private String propName = "";
    
	/**
	 * Constructor.
	 * @param model
	 */
	public GenericTypeTreeEditPart(Object model) {
		super(model);
	}
	/**
	 * Create edit policies.
	 */
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, null);
		installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, null);
	}

	/**
	 * Get parent model.
	 * @return model.
	 */
	Solution getCastedParentModel() {
		return (Solution)getParent().getModel();
	}
	
	/**
	 * Get label model.
	 * @return Label.
	 */
	public Label getCastedModel() {
		return (Label)getModel();
	}

	/**
	 * Get model children.
	 */
	protected List getModelChildren() {
	    ArrayList result = null;
	    // The label text picks the group. "Data Processor" lists every processor that is neither a
	    // tap nor a sink.
	    if (getCastedModel().getText().equals("Data Processor")){
			result = getCastedParentModel().getDataModel().getDataProcessors(null, IDataProcessor.class, true);
			ArrayList newResult = new ArrayList();
	          for (int i=0; i<result.size(); i++){
	                    Object obj = result.get(i);
	                    if(!(obj instanceof Tap) && 
	                            !(obj instanceof Sink)){
	                          newResult.add(obj);
	                    }
	          }
	          result = newResult;
		} else if (getCastedModel().getText().equals("Taps")){
			result = getCastedParentModel().getDataModel().getDataProcessors(null, Tap.class, true);
		} else if (getCastedModel().getText().equals("Sinks")){
			result = getCastedParentModel().getDataModel().getDataProcessors(null, Sink.class, true);
		} else if (getCastedModel().getText().equals("Sources")){
			result = getCastedParentModel().getDataModel().getDataProcessors(null, IFlowControl.ISource.class, true);
		} else {
		    // create result to send out
		    result = new ArrayList();
		    
		    // no views when the parent is itself a type node
		    if (getParent().getModel() instanceof Label) {
	            // A type node nested under another type node lists no views.
	            return result;
	        }
		    
		    // get the list of view ids
			String[] viewIds = getCastedParentModel().getViewModel().getViewIDs();
			
			// create the entries for the output
			result.ensureCapacity(result.size() + viewIds.length); // resize to incorporate the viewIds length
			for (int i=0; i<viewIds.length; i++) {
			    
				// get view Category for given view id
			    String viewCat = getCastedParentModel().getViewModel().getViewInfo(viewIds[i]).getViewCategory();
			    
			    // A view with a category is added under that category node instead of directly to
			    // the result.
			    if(viewCat.length() != 0){ 
			        // category name is given for this view/viewId, but does the category exist?
	                Category cat = getCastedParentModel().getCategoryManager().getCategoryByName(viewCat);
			        if (cat == null) {
			            // there is no Category for this name
			            
			            if (propName.equals("viewCategoryName")){
			            	/* while a category name is changing, leave the solution untouched
			            	 * and list the view id plainly.
			            	 */
			                result.add(viewIds[i]);
			                // While a category is being renamed, no category is created, so the
			                // view is listed plainly.
			                continue;
			            } else {
			                // add this as a new category
			                cat = getCastedParentModel().getCategoryManager().addCategory(viewCat);
			            }
			        }
			        // Guards against adding the same view twice, since this runs on every refresh.
			        if (cat.doesChildExist(viewIds[i]) == false) {
			            cat.addChild(viewIds[i]);
			        }
				} else {
				    // no category name is given for this view, so just add it plain and simple
				    String id = viewIds[i];
					result.add(id);
				}
			}
			
			// add all category nodes
			ArrayList cats = (ArrayList)getCastedParentModel().getCategoryManager().getCategories();
			for (int i=0; i<cats.size(); i++) {
			    Category cat = (Category)cats.get(i);
			    result.add(cat);
			}
		}
		return result;
	}

	/**
	 * Refresh visuals.
	 */
	protected void refreshVisuals() {
		if (getWidget() instanceof Tree) {
			return;
		}

		Image image = GsbPlugin.getDefault().getImageRegistry().get(GsbPlugin.FOLDER_IMAGE);
		setWidgetImage(image);
		setWidgetText(getCastedModel().getText());
	}

    public void propertyChange(PropertyChangeEvent evt) {
        // Stored before refresh so getModelChildren can tell a category rename is in progress.
        propName = evt.getPropertyName(); // save the property name
        // Data model and connection events are not forwarded; other events reach only category
        // children.
        if(!(evt.getSource() instanceof DataModel) && !(evt.getSource() instanceof DataModel.Connection)){
            for (int i=0; i<getChildren().size(); i++){
                EditPart child = (EditPart) getChildren().get(i);
                if (child instanceof CategoryTreeEditPart){
                    if (child instanceof PropertyChangeListener){
                        PropertyChangeListener listener = (PropertyChangeListener)child;
                        listener.propertyChange(evt);
                    }
                }
            }
        }
        // Refreshing touches tree widgets, so it is done only on a UI thread.
        if(Display.getCurrent() != null){
            refresh();
            // a renamed processor shows its new name
            if (evt.getSource() instanceof IDataProcessor && "name".equals(propName))
                for (Object child : getChildren())
                    ((EditPart) child).refresh();
        }
    }
}
