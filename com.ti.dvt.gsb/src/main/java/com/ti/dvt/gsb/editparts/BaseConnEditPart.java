package com.ti.dvt.gsb.editparts;

import com.ti.dvt.gsb.command.ICommand;
import com.ti.dvt.gsb.command.IConnectionCommand;
import com.ti.dvt.gsb.figures.DebugPointDecorator;
import com.ti.dvt.gsb.figures.DebugPointState;
import com.ti.dvt.gsb.policy.DebugConnectionPolicy;
import com.ti.dvt.gsb.policy.SocratesPolicy;
import com.ti.util.ui.PartManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Edit part for one connection. It draws the connection as a polyline with bendpoints, changes
 * width and color for selection and pause, and can carry a debug point marker on the line. It is a
 * property change listener but ignores every event.
 */
public class BaseConnEditPart extends AbstractConnectionEditPart 
    implements PropertyChangeListener {

    private Color fg = ColorConstants.darkGray;
    private PolylineConnection connection;
	/**
	 * Set once the marker figure has been built. Every breakpoint method except addBreakPoint does
	 * nothing while this is false.
	 */
	private boolean decorationContainerAdded = false;  
	private PolylineConnection connectionFigure;  
	private DebugPointDecorator debugPointDecorator = null;
	
    public Object getModelParent() {
        return getParent().getModel();
    }
    
    /**
     * Creates and sets this figure's properties.
     * @return the figure to be created
     * @see AbstractConnectionEditPart#createFigure()
     */
    protected IFigure createFigure() {
    	// Kept in a field for getConnection, which returns null until the figure has been created.
    	connection = (PolylineConnection)super.createFigure();
    	connection.setForegroundColor(fg);
		connection.setConnectionRouter(new BendpointConnectionRouter());
		return connection;
    }

    /**
     * Installs various edit policies to support interactivity:  Connection endpoint
     * editing, connection deletion and debugging.
     * 
     * @see org.eclipse.gef.editparts.AbstractConnectionEditPart#createEditPolicies()
     */
    protected void createEditPolicies() {
        installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, 
            new ConnectionEndpointEditPolicy());
        installEditPolicy(EditPolicy.CONNECTION_ROLE, new ConnectionPolicy());
        installEditPolicy(DebugConnectionPolicy.DEBUG_ROLE,
                new DebugConnectionPolicy());
        // Configure (SocratesPolicy.REQ_CONFIGURE) of the connection's output
        installEditPolicy(SocratesPolicy.SOCRATES_ROLE, new SocratesPolicy());
    }

    /**
     * Forces the connection to have a 2 pixel line when selected.
     * @param value indicates the selection state which is zero for deselection, and non-zero for selection.
     * @see EditPart#setSelected(int)
     */
    public void setSelected(int value) {
        PolylineConnection connection = 
            (PolylineConnection) getFigure();
                    
        super.setSelected(value);
        // Any state other than none, primary included, gets the 2 pixel blue look. On deselect a
        // red (paused) color is left in place, so the pause highlight outlives the selection; any
        // other color goes back to fg.
        if (value != EditPart.SELECTED_NONE) {
            connection.setLineWidth(2);
        	connection.setForegroundColor(ColorConstants.blue);
        } else {
            connection.setLineWidth(1);
            if (connection.getForegroundColor() != ColorConstants.red)
            	connection.setForegroundColor(fg);
        }
    }

    /**
     * Sets this connection's paused state to the specified boolean.  When paused,
     * the connections color is to set to red.  Otherwise, the color will be the
     * selection color if selected, or its original color.
     * 
     * @param paused when true, the connection is paused and given the red color.
     */
    public void setPaused(boolean paused) 
    {
    	// Figures must be changed on the UI thread. From any other thread, syncExec blocks the
    	// caller until the update has run there.
    	final PolylineConnection connection =  (PolylineConnection)getFigure();
        if (PartManager.isUIThread())
            setPaused(paused, connection);
        else
        	Display.getDefault().syncExec(new Runnable() {
        		public void run() {
        		    setPaused(paused, connection);
        		}});
    }
    
    /**
     * Unpausing restores the look for the viewer's current selection, so a connection that is
     * still selected returns to blue, not fg.
     */
    private void setPaused(boolean paused, PolylineConnection connection) {
        ScrollingGraphicalViewer viewer = (ScrollingGraphicalViewer)getParent().getViewer();
        if (paused) {
            // Scrolls the viewer so the paused connection is visible.
            viewer.reveal(this);
            connection.setLineWidth(2);
        	connection.setForegroundColor(ColorConstants.red);
        } else {
        	if (viewer.getSelectedEditParts().contains(this)) {
                connection.setLineWidth(2);
            	connection.setForegroundColor(ColorConstants.blue);
        	}
        	else {
                connection.setLineWidth(1);
            	connection.setForegroundColor(fg);       		
        	}
        }
    }
        
    /**
     * Implements the PropertyChangeListener interface; model changes
     * are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
    }
    
    /**
     * Implementation of the EditPolicy for use with ConnectionEndPoints.
     * 
     * @see ConnectionEditPolicy
     * @see ConnectionEndpointEditPolicy
     */
    public class ConnectionPolicy extends ConnectionEditPolicy {
        /**
         * Returns a delete command for the Connection.
         * @param request the GroupRequest used to delete the Connection.
         * 
         * @see ConnectionEditPolicy#getDeleteCommand(GroupRequest)
         */
        protected Command getDeleteCommand(GroupRequest request) {
            // The command comes from the viewer's command factory. The cast on return requires it
            // to also be a GEF Command.
            ICommand cmd = Utility.createCommand(Utility.getCommandFactory(
            		BaseConnEditPart.this.getViewer()),  getModel(), request);
            // an ICommand, in addition to performing the normal command 
            // operations, may need additional state passed to it so
            // it can perform it's operation in a context dependent manner.
            // The following code passes the object of the source and 
            // target editparts which may be helpful to the command.
            if(cmd instanceof IConnectionCommand){
                IConnectionCommand connCmd = (IConnectionCommand)cmd;
                
                // A parent stays null when that end is not a BaseGraphicalEditPart, so the command
                // must accept null for either side.
                Object srcParent = null;
                EditPart p = BaseConnEditPart.this.getSource();
                if(p instanceof BaseGraphicalEditPart){
                    srcParent = ((BaseGraphicalEditPart)p).getModelParent();
                }
                Object tgtParent = null; 
                p = BaseConnEditPart.this.getTarget();
                if(p instanceof BaseGraphicalEditPart){
                    tgtParent = ((BaseGraphicalEditPart)p).getModelParent();                
                }
                connCmd.setConnection(getModel(), srcParent, tgtParent);
            }               
            return (Command)cmd;
        } 
    }
	/**
	 * The marker is built only on the first call; later calls reuse it.
	 */
	public void addBreakPoint() {
		if (!decorationContainerAdded)
        	createDecorationContainer();
        debugPointDecorator.setBreakpointFigureState(
        	DebugPointState.DEBUG_POINT_ENABLED);
	}


	/**
	 * Until addBreakPoint has run there is no marker, so this call and the enable and disable
	 * calls do nothing.
	 */
	public void removeBreakPoint() {
		if (decorationContainerAdded) 
        	debugPointDecorator.setBreakpointFigureState(
        		DebugPointState.DEBUG_POINT_NOT_ADDED);
	}

	public void enableBreakPoint() {
		if (decorationContainerAdded)
			debugPointDecorator.setBreakpointFigureState(
				DebugPointState.DEBUG_POINT_ENABLED);			
	}

	public void disableBreakPoint() {
		if (decorationContainerAdded)  
			debugPointDecorator.setBreakpointFigureState(
				DebugPointState.DEBUG_POINT_DISABLED);	
	}
    private void createDecorationContainer() {
    	connectionFigure = (PolylineConnection)getFigure();
        debugPointDecorator = new DebugPointDecorator(connectionFigure);
 		// With its default alignment the ConnectionLocator keeps the marker at the middle of the
 		// line as the line moves.
 		ConnectionLocator connectionLocator = new ConnectionLocator(connectionFigure);
 		connectionFigure.add(debugPointDecorator.getFigure(), connectionLocator);
    	decorationContainerAdded = true;
	}

	public PolylineConnection getConnection() {
		return connection;
	}
	
	public boolean isBreakPointSet()
	{
		// With no marker yet, no debug point of any kind has been added.
		if (debugPointDecorator == null)
			return false;
		else if(debugPointDecorator.getBpDebugPointState() 
				== DebugPointState.DEBUG_POINT_NOT_ADDED)
			return false;
		else 	
			return true; 	
	}
	public boolean isBreakPointEnabled()
	{
		if (debugPointDecorator == null)
			return false;
		else if(debugPointDecorator.getBpDebugPointState() 
				== DebugPointState.DEBUG_POINT_ENABLED)
			return true;
		else 	
			return false; 	
	}
	public boolean isWatchPointSet()
	{
		if (debugPointDecorator == null)
			return false;
		else if(debugPointDecorator.getWpDebugPointState() 
				== DebugPointState.DEBUG_POINT_NOT_ADDED)
			return false;
		else 	
			return true; 	
	}
	public boolean isWatchPointEnabled()
	{
		if (debugPointDecorator == null)
			return false;
		else if(debugPointDecorator.getWpDebugPointState() 
				== DebugPointState.DEBUG_POINT_ENABLED)
			return true;
		else 	
			return false; 	
	}
	public boolean isTracePointSet()
	{
		if (debugPointDecorator == null)
			return false;
		else if(debugPointDecorator.getWpDebugPointState() == 
				DebugPointState.DEBUG_POINT_NOT_ADDED)
			return false;
		else 	
			return true; 	
	}
	public boolean isTracePointEnabled()
	{
		if (debugPointDecorator == null)
			return false;
		else if(debugPointDecorator.getWpDebugPointState() == 
				DebugPointState.DEBUG_POINT_ENABLED)
			return true;
		else 	
			return false; 	
	}
}
