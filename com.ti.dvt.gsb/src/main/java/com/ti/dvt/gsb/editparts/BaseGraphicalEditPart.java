/*
 * Base GEF edit part for diagram nodes: it installs removal, connection and in-place rename
 * policies, picks connection anchors from NodeFigure ports, and keeps an edit-part registry entry
 * keyed by a layout element id. On activation it looks up a "Connection" palette entry, and only
 * when one exists does it attach a mouse listener, whose presses near an output anchor switch that
 * entry to a drag-creation tool. Direct edit runs from performRequest through a hit test on a
 * BoxFigure name label to a lazily built edit manager, and InPlaceEditPolicy turns the edited text
 * into a command. The id object is handed out by getAdapter, registered in registerModel and
 * cleared in unregisterModel.
 */
package com.ti.dvt.gsb.editparts;

import com.ti.dvt.gsb.command.ICommand;
import com.ti.dvt.gsb.command.IEditCommand;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.gsb.editor.GadgetPaletteModel;
import com.ti.dvt.gsb.editor.IMessageHandler;
import com.ti.dvt.gsb.figures.BoxFigure;
import com.ti.dvt.gsb.figures.EdgeAnchor;
import com.ti.dvt.gsb.figures.NodeFigure;
import com.ti.dvt.gsb.model.ILayoutModel;
import com.ti.dvt.gsb.policy.ComponentPolicy;
import com.ti.dvt.gsb.policy.GraphicalNodePolicy;
import com.ti.dvt.ui.views.IConnection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.requests.DropRequest;
import org.eclipse.gef.tools.ConnectionDragCreationTool;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Base graphical edit part for graphical node elements.
 *
 */
public abstract class BaseGraphicalEditPart extends AbstractGraphicalEditPart
	implements PropertyChangeListener, NodeEditPart {
	/**
	 * Forwards presses on the figure to the enclosing part's handleMousePressed; every other mouse
	 * event falls to the Stub's empty handlers.
	 */
	class XMouseListener extends MouseListener.Stub {
		public void mousePressed(MouseEvent me) {
			BaseGraphicalEditPart.this.handleMousePressed(me);
		}
	}


	/**
	 * Created with the part and returned by getAdapter for ILayoutModel.IElementId; it holds the
	 * key this part is registered under in the viewer's edit-part registry.
	 */
	protected LayoutElementId layoutElementId = new LayoutElementId();
	/**
	 * Built on the first direct edit that finds a name label, then reused for every later edit of
	 * this part.
	 */
	protected DirectEditManager directEditMgr;

	/**
	 * Reassigned on each activate; null when the palette has no "Connection" entry, in which case
	 * no mouse listener is attached.
	 */
	protected ToolEntry connEntry;
	/**
	 * Created once and kept across activate/deactivate cycles, so deactivate removes the same
	 * instance that activate added.
	 */
	MouseListener mouseListener;

	/**
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies
	 */
	protected void createEditPolicies() {
		// Enable removal; all elements are part of a layout
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ComponentPolicy());

		// Enable connecting/disconnecting based on the content of each element.
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new GraphicalNodePolicy());

		// Enable in-place direct edit
		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new InPlaceEditPolicy());
	}

	public void activate() {
		super.activate();
		// Needs an edit domain with a palette viewer; the result of getPaletteViewer() is used
		// without a null check.
		PaletteRoot paletteRoot = getViewer().getEditDomain().getPaletteViewer().getPaletteRoot();
		connEntry = (ToolEntry)GadgetPaletteModel.findById(paletteRoot, "Connection", true);
		if (connEntry != null) {
			if (mouseListener == null) {
				mouseListener = new XMouseListener();
			}
			getFigure().addMouseListener(mouseListener);
		}
	}

	public void deactivate() {
		super.deactivate();
		if (mouseListener != null) {
			getFigure().removeMouseListener(mouseListener);
		}
	}

	/**
	 * @param connection ConnectionEditPart
	 */
	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
		Object model = connection.getModel();
		IFigure figure = getFigure();
		
		// Each end of a connection gets its own anchor on a NodeFigure: the one named by the end,
		// else (a view connection names its processor) the first output. Any other figure or model
		// falls back to a top-edge anchor.
		if ((figure instanceof NodeFigure) && (model instanceof IConnection)) {
			ConnectionAnchor anchor = ((NodeFigure)figure).getConnectionAnchor(((IConnection)model).getSource());
			if (anchor == null) anchor = ((NodeFigure)figure).getConnectionAnchor(NodeFigure.SOURCE_PREFIX + 0);
			if (anchor != null) return anchor;
		}
		
		return new EdgeAnchor(getFigure(), EdgeAnchor.Edge.TOP, -1);
	}

	/**
	 * @param connection ConnectionEditPart
	 */
	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
		Object model = connection.getModel();
		IFigure figure = getFigure();
		
		if ((figure instanceof NodeFigure) && (model instanceof IConnection)) {
			// Mirrors the source case: the port named by the connection's target end first, then
			// the port named TARGET_PREFIX + 0, then a bottom-edge anchor.
			ConnectionAnchor anchor = ((NodeFigure)figure).getConnectionAnchor(((IConnection)model).getTarget());
			if (anchor == null) anchor = ((NodeFigure)figure).getConnectionAnchor(NodeFigure.TARGET_PREFIX + 0);
			if (anchor != null) return anchor;
		}
		
		return new EdgeAnchor(getFigure(), EdgeAnchor.Edge.BOTTOM, -1);
	}

	/**
	 * Used for connection creation; picks the anchor at the drop location,
	 * falling back to the top edge.
	 */
	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		IFigure figure = getFigure();
		
		if (figure instanceof NodeFigure) {
			// The request is cast to DropRequest, so any request reaching here must carry a
			// location; the anchor lookup gets its own copy of that point.
			Point point = new Point(((DropRequest)request).getLocation());
			ConnectionAnchor anchor = ((NodeFigure)figure).getSourceConnectionAnchorAt(point);
			if (anchor != null) return anchor;
		}
		
		return new EdgeAnchor(getFigure(), EdgeAnchor.Edge.TOP, -1);
	}

	/**
	 * Used for connection creation; picks the anchor at the drop location,
	 * falling back to the bottom edge.
	 */
	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		IFigure figure = getFigure();
		
		if (figure instanceof NodeFigure) {
			// Same lookup as the source case, but a miss falls back to the bottom edge instead of
			// the top.
			Point point = new Point(((DropRequest)request).getLocation());
			ConnectionAnchor anchor = ((NodeFigure)figure).getTargetConnectionAnchorAt(point);
			if (anchor != null) return anchor;
		}
		
		return new EdgeAnchor(getFigure(), EdgeAnchor.Edge.BOTTOM, -1);

	}

	/**
	 * 
	 * @param removeConnectionModel
	 * @param addConnectionModel
	 */
	void refreshSourceConnection(Object removeConnectionModel, Object addConnectionModel) {
		// Updates one connection instead of rebuilding them all: the part whose model is
		// removeConnectionModel (compared by identity) is removed, then a part for
		// addConnectionModel is inserted at that model's position in getModelSourceConnections().
		// Either argument may be null to skip that half; for example, a model at index 2 is added
		// with addSourceConnection(part, 2).
		boolean changed = false;
		if (removeConnectionModel != null) {
			List conns = getSourceConnections();
			BaseConnEditPart partToRemove = null;
			for (Iterator iter = conns.iterator();  iter.hasNext(); ) {
				// Every source connection must be a BaseConnEditPart, or this cast throws
				// ClassCastException.
				BaseConnEditPart part = (BaseConnEditPart)iter.next();
				if (part.getModel() == removeConnectionModel) {
					partToRemove = part;
					break;
				}
			}
			if (partToRemove != null) {
				removeSourceConnection(partToRemove);
				changed = true;
			}
		}
		if (addConnectionModel != null) {
			// createOrFindConnection reuses the part already registered for this model, so a
			// connection whose other end is already shown keeps a single edit part.
			ConnectionEditPart editPart = createOrFindConnection(addConnectionModel);
			int index = getModelSourceConnections().indexOf(addConnectionModel);
			// A model that is not in the source list gives -1, and the part is then not added
			// here.
			if (index > -1) {
				addSourceConnection(editPart, index);
				changed = true;
			}
		}
		if (changed) {
			// Layout is redone only when something was removed or added, so a call that matches
			// nothing leaves the figure alone.
			getContentPane().revalidate();
		}
	}

	/**
	 * 
	 * @param removeConnectionModel
	 * @param addConnectionModel
	 */
	void refreshTargetConnection(Object removeConnectionModel, Object addConnectionModel) {
		// Same steps as refreshSourceConnection, using the target connection lists.
		boolean changed = false;
		if (removeConnectionModel != null) {
			List conns = getTargetConnections();
			BaseConnEditPart partToRemove = null;
			for (Iterator iter = conns.iterator();  iter.hasNext(); ) {
				BaseConnEditPart part = (BaseConnEditPart)iter.next();
				if (part.getModel() == removeConnectionModel) {
					partToRemove = part;
					break;
				}
			}
			if (partToRemove != null) {
				removeTargetConnection(partToRemove);
				changed = true;
			}
		}
		if (addConnectionModel != null) {
			ConnectionEditPart editPart = createOrFindConnection(addConnectionModel);
			int index = getModelTargetConnections().indexOf(addConnectionModel);
			if (index > -1) {
				addTargetConnection(editPart, index);
				changed = true;
			}
		}
		if (changed) {
			getContentPane().revalidate();
		}
	}

	/**
	 * 
	 * @return the parent diagram model
	 */
	public Object getModelParent() {
		// Used by InPlaceEditPolicy to give the edit command the container of the edited element.
		return getParent().getModel();
	}

	/**
	 * Property Change Event
	 *
	 * @see java.beans.PropertyChangeListener
	 */
	public void propertyChange(PropertyChangeEvent evt) {
	}

	/**
	 * getAdapter
	 * @param	key	Class
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class key) {
        // Only the IElementId key is answered here; every other key goes to the superclass lookup.
        if (ILayoutModel.IElementId.class == key) {
        	return layoutElementId;
        }
        return super.getAdapter(key);
	}

	/**
	 * Keeps one id and keeps the viewer's edit-part registry and the parent's layout constraints
	 * in step with it when the id changes.
	 */
	protected class LayoutElementId implements ILayoutModel.IElementId {
		private String id = null;

		/*
		 * setId
		 */
		public void setId(String val) {
			// Reference comparison: passing the same String object does nothing, but an equal
			// string held in a different object still runs the full move.
			if (val == id) return;
			
			// The layout model comes from the parent's adapter and may be null; then only the
			// registry is updated.
			ILayoutModel model = (ILayoutModel)getParent().getAdapter(ILayoutModel.class);
			Rectangle constraint = null;
			Map registry = getViewer().getEditPartRegistry();
			if (id != null) {
				// The old constraint is read before it is cleared so it can move to the new id;
				// renaming "a" to "b" moves a's rectangle to "b" and clears "a".
				if (model != null) constraint = model.getConstraint(id);
				// The old entry is removed only while it still maps to this part, so an entry
				// another part has since taken is left alone.
				if (registry.get(id) == BaseGraphicalEditPart.this) registry.remove(id);
				if (model != null) model.setConstraint(id, null);
			}
			
			id = val;
			
			if (id != null) {
				if (model != null && constraint != null) {
					model.setConstraint(id, constraint);
				}
				// A null val leaves the part registered under no id; unregisterModel relies on
				// this.
				registry.put(id, BaseGraphicalEditPart.this);
			}			
		}

		/*
		 * getId
		 */
		public String getId() {
			// Defaults to the model itself when the model is a String; for any other model type
			// the id stays null until setId is called.
			if (id == null) {
				Object model = BaseGraphicalEditPart.this.getModel();
				if (model instanceof String) id = (String)model;
			}
			
			return id;
		}
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractEditPart#registerModel()
	 */
	protected void registerModel() {
		super.registerModel();
		// After GEF's own registration by model, the part is also registered under its element id
		// so lookups by layout id find it.
		ILayoutModel.IElementId elementId = (ILayoutModel.IElementId)getAdapter(ILayoutModel.IElementId.class);
		if (elementId != null) {
			getViewer().getEditPartRegistry().put(elementId.getId(), this);
		}
	}
	
	
	/**
	 * @see org.eclipse.gef.editparts.AbstractEditPart#unregisterModel()
	 */
	protected void unregisterModel() {
		super.unregisterModel();
		// an undone delete brings the element back where it was (the edit part's refreshVisuals)
		Point at = getFigure().getBounds().getLocation();
		// Converts the figure-relative bounds location to absolute coordinates before it is
		// stored.
		getFigure().translateToAbsolute(at);
		ExSolution.setLocation(at);
		// Drops this part's registry entry and clears the layout constraint under its current id.
		layoutElementId.setId(null);
	}

    /**
     * Enable in-place direct edit of the element name.
     *
     */
    class InPlaceEditPolicy extends DirectEditPolicy {
    	
    	/**
    	 * @see org.eclipse.gef.editpolicies.DirectEditPolicy#getDirectEditCommand(org.eclipse.gef.requests.DirectEditRequest)
    	 */
    	protected Command getDirectEditCommand(DirectEditRequest request) {
    		// The command comes from the viewer's command factory for this model and request; only
    		// an IEditCommand is filled with the model, parent, edit feature and the cell editor's
    		// value, and any other result is returned unchanged but must be a GEF Command for the
    		// cast below.
    		ICommand cmd = Utility.createCommand(Utility.getCommandFactory(BaseGraphicalEditPart.this.getViewer()), BaseGraphicalEditPart.this.getModel(), request);
			if (cmd instanceof IEditCommand) {
				IEditCommand editCmd = (IEditCommand)cmd;
				editCmd.setModel(getHost().getModel(), getModelParent(), request.getDirectEditFeature());
				editCmd.setValue(request.getCellEditor().getValue());
			}
			return (Command)cmd;
    	}

    	/**
    	 * @see org.eclipse.gef.editpolicies.DirectEditPolicy#showCurrentEditValue(org.eclipse.gef.requests.DirectEditRequest)
    	 */
    	protected void showCurrentEditValue(DirectEditRequest request) {
    		// Called while typing: copies the cell editor's text into the name label so the figure
    		// shows the new name before any command runs; the value must be a String.
    		String value = (String)request.getCellEditor().getValue();
    		IFigure figure = getHostFigure();
    		if (figure instanceof BoxFigure) {
	    		Label nameLabel = ((BoxFigure)BaseGraphicalEditPart.this.getFigure()).getNameLabel();
	    		nameLabel.setText(value);
    		}
    	}
    	
    }
    
    
    
    /**
     * Direct-edit requests skip the superclass; a DirectEditRequest whose location misses the name
     * label is dropped, while a REQ_DIRECT_EDIT of another request class goes straight to
     * performDirectEdit.
     */
    public void performRequest(Request request) {
    	if (request.getType() == RequestConstants.REQ_DIRECT_EDIT)
    	{
    		if (request instanceof DirectEditRequest) {
    			DirectEditRequest req = (DirectEditRequest)request;
    			if (!directEditHitTest(req)) return;
    		}
    		performDirectEdit(request);
    	} else {
    		super.performRequest(request);
    	}
    }
    
    /**
     * Tests if the request should activate direct edit or not; the default implementation allows it
     * only when the request location lies on the name label of a box figure.
     * @param request
     * @return true if direct edit should be activated
     */
    protected boolean directEditHitTest(DirectEditRequest request){
		// The location is copied because translateToRelative changes its argument in place, and
		// the request's own point must stay absolute.
		Point requestLoc = request.getLocation().getCopy();
		IFigure figure = getFigure();
		if (figure instanceof BoxFigure)
		{
			Label nameLabel = ((BoxFigure)getFigure()).getNameLabel();
			nameLabel.translateToRelative(requestLoc);
			// A figure that is not a BoxFigure never passes this test.
			if (nameLabel.containsPoint(requestLoc))
			{
				return true;
			}
		}		
		return false;
	}
    
    protected void performDirectEdit(Request request) {
		// The manager edits the name label with a TextCellEditor and a validator that wraps the
		// viewer's IMessageHandler property and the subclass validator; getValidator is asked only
		// here, on the first edit. Without a BoxFigure label nothing is built and no edit starts.
		if (directEditMgr == null){
			IFigure figure = getFigure();
			Label label = null;
			if (figure instanceof BoxFigure) {
				label = ((BoxFigure)getFigure()).getNameLabel();
			}
			if (label != null) {
				IMessageHandler handler = (IMessageHandler)getViewer().getProperty(IMessageHandler.class.toString());
				LabelCellEditorValidator validator = new LabelCellEditorValidator(handler);
				validator.setValidator(getValidator(request));
				directEditMgr = new BaseDirectEditManager(this, TextCellEditor.class, new LabelCellEditorLocator(label), label,label.getText(), validator);
			 }
		}
		if (directEditMgr != null){
			IFigure figure = getFigure();
			Label label = null;
			if (figure instanceof BoxFigure) {
				label = ((BoxFigure)getFigure()).getNameLabel();
			}
			if (label != null) {
			 BaseDirectEditManager bdem = (BaseDirectEditManager)directEditMgr;
			 // Each show resets the original value to the label's current text, since the name may
			 // have changed since the manager was built.
			 bdem.setOriginalValue(label.getText());
			 directEditMgr.show();
			}
		}
	}
    
    /**
     * For complex (multiline) edit or additional validation extend this method and return the appropriate validator (or null) for your element
     * this method returns null by default, hence no additional validation
     * @param request The request used to launch edit, valid to rechecked you are editing the expected element
     * @return the validator, can be null
     */
    protected ICellEditorValidator getValidator(Request request){ return null; }
    
    /**
     * A press within 5.0 of the source anchor found at the press point makes the palette's
     * connection entry active with ConnectionDragCreationTool, so dragging from an output port
     * draws a connection. An anchor at (100,40) with a press at (103,44) is 5.0 away and proceeds;
     * a press at (104,44) is about 5.66 away and is ignored.
     */
    protected void handleMousePressed(MouseEvent me) {
		Point click = me.getLocation();
		IFigure figure = getFigure();
		if (!(figure instanceof NodeFigure)) return;
		NodeFigure fig = (NodeFigure)figure;
		// The press point is converted in place to absolute coordinates, matching the absolute
		// location that ConnectionAnchor.getLocation returns.
		fig.translateToAbsolute(click);
		ConnectionAnchor connAnchor = fig.getSourceConnectionAnchorAt(click);
		if (connAnchor != null) {
			Point p = connAnchor.getLocation(null);
			if (p.getDistance(click) > 5.0) return;
			// When the connection entry is already the active tool, nothing is changed.
			if (getViewer().getEditDomain().getPaletteViewer().getActiveTool() == connEntry) return;
			connEntry.setToolClass(ConnectionDragCreationTool.class);
			getViewer().getEditDomain().getPaletteViewer().setActiveTool(connEntry);
		}
	}

}
