/*
 * A GEF container edit part that shows its children on a freeform layer with a 3-pixel margin,
 * laid out by a DelegatingLayoutManager built in createFigure. When the model given to setModel is
 * an ILayoutModel, this part listens to it while active, so setModel must come before activate for
 * events to arrive. propertyChange routes each event by name: constraint changes go to the child's
 * figure, layout changes reinstall the layout manager, icon size and view style refresh the whole
 * viewer tree, IConnection events re-wire connection ends, and anything else is forwarded to the
 * child edit part registered for the event source. The connection handlers rely on findSourceModel
 * and findTargetModel to map connection ends to models, and both return null in this class.
 */
package com.ti.dvt.gsb.editparts;

import com.ti.dvt.gsb.figures.DelegatingLayoutManager;
import com.ti.dvt.gsb.model.ILayoutModel;
import com.ti.dvt.gsb.policy.ContainerPolicy;
import com.ti.dvt.ui.views.IConnection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class BaseContainerEditPart
    extends 
        AbstractGraphicalEditPart    
    implements PropertyChangeListener {
    	
    /**
     * Created once per figure in createFigure and reinstalled on "layoutModel.layout" events; null
     * until the figure exists.
     */
    private DelegatingLayoutManager delegatingLayoutManager;
    /**
     * Set only through setModel or setLayoutModel; stays null when the model is not an
     * ILayoutModel.
     */
    private ILayoutModel xyLayoutModel;
    	public void activate() {
    		super.activate();
    		
    		// Registration happens only here, so a layout model set after activation is not
    		// listened to until the next activate.
    		if(xyLayoutModel!=null){
    			xyLayoutModel.addPropertyChangeListener(this);
    		}
    	}
    	public void deactivate() {
            super.deactivate();
    		
    		if(xyLayoutModel!=null){
    			xyLayoutModel.removePropertyChangeListener(this);
    		}
    	}
    	protected IFigure createFigure() {
    		Figure f = new FreeformLayer();
    		f.setBorder(new MarginBorder(3));
    		delegatingLayoutManager = new DelegatingLayoutManager(this);
    		f.setLayoutManager(delegatingLayoutManager);
    		return f;
    	}
    	protected void createEditPolicies() {
    		// allow add/removal of children       
            installEditPolicy(
                    EditPolicy.CONTAINER_ROLE, 
                    new ContainerPolicy());            
            
    		// Installing null leaves LAYOUT_ROLE with no policy.
    		installEditPolicy(EditPolicy.LAYOUT_ROLE,null);
    	}
    	
    	protected void refreshVisuals(){
    		super.refreshVisuals();
    	}
    	
    	/**
    	 * Maps a connection's output end to the model whose edit part becomes the connection
    	 * source.
    	 */
    	protected Object findSourceModel(Object output){
    		return null;
    	}
    	
    	protected Object findTargetModel(Object input){
    		return null;
    	}
    	
    	/**
    	 * Override {@link org.eclipse.gef.EditPart#getAdapter(java.lang.Class)}
    	 * @param key
    	 * @return <code>xyLayoutModel</code> if key is <code>ILayoutModel</code>, otherwise <code>super.getAdapter(key)</code>
    	 */
    	public Object getAdapter(Class key) {
        	// An identity match on the Class object, so only ILayoutModel itself returns the
        	// layout model, not its subtypes.
        	if (key == ILayoutModel.class) 
        	    return xyLayoutModel;
        	return super.getAdapter(key);
    	}

    	protected void setLayoutModel(ILayoutModel layoutModel){
    		xyLayoutModel = layoutModel;
    	}
    	
    	public void setModel(Object model){
    	    super.setModel(model);
    	    
            // On a null model, super.setModel still runs but any previous layout model is kept.
            if(model==null){
                return;
            }

    	    if (model instanceof ILayoutModel) {
    	        setLayoutModel((ILayoutModel)model);
            }
    	}
    	
    	public void propertyChange(PropertyChangeEvent evt) {
    		Object evtSource = evt.getSource();
    		String propName = evt.getPropertyName();
    		// The event source is a child model; its registered edit part gets the event's new
    		// value as its layout constraint.
    		if("layoutModel.constraint".equals(propName)){
    			Object o = getViewer().getEditPartRegistry().get(evtSource);
                if(o instanceof GraphicalEditPart){
                    GraphicalEditPart childPart = (GraphicalEditPart)o;
                    setLayoutConstraint(childPart, 
                        			childPart.getFigure(), evt.getNewValue());
    			}
    		}else if("layoutModel.layout".equals(propName)){
    			// Sets the same manager instance again so the figure is laid out anew under the
    			// changed layout.
    			getFigure().setLayoutManager(delegatingLayoutManager);
            }else if("layoutModel.iconSize".equals(propName)){
                // Refreshes from the root contents down rather than from this part, so every part
                // in the viewer picks up the new icon size.
                refreshAllEditParts(getRoot().getContents());
    		}else if("layoutModel.viewStyle".equals(propName)){
                refreshAllEditParts(getRoot().getContents());
    		}else if(evtSource instanceof IConnection){
    			IConnection conn = (IConnection)evtSource;
    			
    			if("source".equals(propName)){
    				this.handleConnSourceChange(
    					conn,evt.getOldValue(),evt.getNewValue());
    			}else if("target".equals(propName)){
                    this.handleConnTargetChange(
                        conn,evt.getOldValue(), evt.getNewValue());
    		    }else if("delete".equals(propName)){
                    // A deletion is treated as both ends moving from their current models to null,
                    // which only detaches; "new" below is the reverse and only attaches.
                    this.handleConnSourceChange(
                        conn,conn.getSource(),null);
                    this.handleConnTargetChange(
                        conn,conn.getTarget(),null);
    		    }else if("new".equals(propName)){
                    this.handleConnSourceChange(
                        conn,null,conn.getSource());
                    this.handleConnTargetChange(
                        conn,null,conn.getTarget());
    		    }
    		}else{
    			// Events with no matching name go to the source's edit part, and only when that
    			// part is itself a PropertyChangeListener.
    			EditPart part = (EditPart)
	        		getViewer().getEditPartRegistry().get(evtSource);
    			if(part instanceof PropertyChangeListener){
		            ((PropertyChangeListener)part).propertyChange(evt);
    			}
    		}
    	}   	
    	
    	/**
    	 * Depth-first: each part is refreshed before its children.
    	 */
    	private void refreshAllEditParts(EditPart part){
    	    part.refresh();
    	    Iterator iterator = part.getChildren().iterator();
    	    while(iterator.hasNext()){
    	        EditPart child = (EditPart)iterator.next();
    	        refreshAllEditParts(child);
    	    }
    	}
    	
    	protected void handleChildAdded(Object childModel){
            
            if(childModel==null)
                return;
            
            EditPart editPart = (EditPart)
                getViewer().getEditPartRegistry().get(childModel);
                
            // An existing part is moved to the model's index instead of being recreated, keeping
            // child order in step with getModelChildren.
            int modelIndex = getModelChildren().indexOf(childModel);
            if(editPart != null){
                reorderChild(editPart, modelIndex);
            }else{
                editPart = createChild(childModel);
                addChild(editPart, modelIndex);
            }
    	}

    	protected void handleChildRemoved(Object childModel){
            
            if(childModel==null)
                return;
            
            EditPart editPart = (EditPart)
                getViewer().getEditPartRegistry().get(childModel);
                 
            // Models with no registered part are ignored.
            if(editPart != null){
                removeChild(editPart);
            }
    	}

    	
    	protected void handleConnSourceChange(
    	    Object connModel, Object oldSource, Object newSource){
            
            boolean test = true;
            
            // Step one detaches the connection from its current source part: a
            // BaseGraphicalEditPart drops it through refreshSourceConnection(connModel, null);
            // otherwise the part is deactivated and its source cleared.
            Object connPart = getViewer().
                getEditPartRegistry().get(connModel);
            ConnectionEditPart connEditPart = null;    
            if(connPart instanceof ConnectionEditPart){
                connEditPart = (ConnectionEditPart)connPart;
                EditPart sourcePart = connEditPart.getSource();    
                if(test && sourcePart instanceof BaseGraphicalEditPart){
                    ((BaseGraphicalEditPart) sourcePart)
                        .refreshSourceConnection(connModel, null);
                }else{
                    connEditPart.deactivate();
                    connEditPart.setSource(null);
                }
            }
            
            // Step two attaches: for a "new" event with source S, S goes through findSourceModel,
            // its model's part is looked up, and a BaseGraphicalEditPart adds the connection
            // through refreshSourceConnection(null, connModel).
            if(newSource==null)
                return;
       
            Object sourceModel = findSourceModel(newSource);
            EditPart sourcePart = (EditPart)
                getViewer().getEditPartRegistry().get(sourceModel);

            if(test && sourcePart instanceof BaseGraphicalEditPart){
                ((BaseGraphicalEditPart) sourcePart)
                    .refreshSourceConnection(null,connModel);
            }else{
                // Otherwise the connection part is created or found and given the source, and it
                // is activated only when that source is already active.
                if(connEditPart==null)
                    connEditPart = createOrFindConnection(connModel);

                if(sourcePart != null){
                    connEditPart.setSource(sourcePart);
    				if(sourcePart.isActive()){
    				    connEditPart.activate();
    				}
                }
            }
    	}

    	/**
    	 * Mirrors handleConnSourceChange for the target end, except that detaching does not
    	 * deactivate the connection and attaching never activates it.
    	 */
    	protected void handleConnTargetChange(
    	    Object connModel, Object oldTarget, Object newTarget){
            
            boolean test = true;
            
            Object connPart = getViewer().
                getEditPartRegistry().get(connModel);
            ConnectionEditPart connEditPart = null;    
            if(connPart instanceof ConnectionEditPart){
                connEditPart = (ConnectionEditPart)connPart;
                EditPart targetPart = connEditPart.getTarget();    
                if(test && targetPart instanceof BaseGraphicalEditPart){
                    ((BaseGraphicalEditPart) targetPart)
                        .refreshTargetConnection(connModel ,null);
                }else{
                    connEditPart.setTarget(null);
                }
            }
            
            if(newTarget==null)
                return;
       
            // The target part comes from findTargetModel, which returns null in this class.
            Object targetModel = findTargetModel(newTarget);
            EditPart targetPart = (EditPart)
                getViewer().getEditPartRegistry().get(targetModel);

            if(test && targetPart instanceof BaseGraphicalEditPart){
                ((BaseGraphicalEditPart) targetPart)
                    .refreshTargetConnection(null,connModel);
            }else{
                if(connEditPart==null)
                    connEditPart = createOrFindConnection(connModel);

                if(targetPart != null)
                    connEditPart.setTarget(targetPart);
            }
    	}
}
