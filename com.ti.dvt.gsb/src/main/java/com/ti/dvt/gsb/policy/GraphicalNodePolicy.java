/*
 * Handles connections for node edit parts: two-step creation of a new connection and moving either
 * end of an existing one. On the first click, getConnectionCreateCommand gets a command from the
 * viewer's factory. It sets the command's source to the host model, the endpoint under the anchor
 * and the host's model parent, then stores the command as the request's start command.
 * getConnectionCompleteCommand later fetches that same command from the request and sets its
 * target. Reconnect commands also receive the connection model and both ends' model parents before
 * the moved end is set. Endpoints are read from the NodeFigure, and names such as "Out2" or "In1"
 * become Integers.
 */
package com.ti.dvt.gsb.policy;

import com.ti.dvt.gsb.command.CloneCommand;
import com.ti.dvt.gsb.command.ICommand;
import com.ti.dvt.gsb.command.IConnectionCommand;
import com.ti.dvt.gsb.editparts.BaseGraphicalEditPart;
import com.ti.dvt.gsb.editparts.SolutionEditPart;
import com.ti.dvt.gsb.editparts.Utility;
import com.ti.dvt.gsb.figures.NodeFigure;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.requests.ReconnectRequest;

public class GraphicalNodePolicy extends GraphicalNodeEditPolicy {

    /**
     * Returns null when the host is not a BaseGraphicalEditPart. The result is passed to commands
     * as the parent of the host's model.
     */
    Object getModelParent() {
        EditPart part = getHost();
        if (part instanceof BaseGraphicalEditPart)
            return ((BaseGraphicalEditPart) part).getModelParent();
        return null;
    }
    
    /**
     * Finds the host's source anchor for this request and maps it to an endpoint through
     * NodeFigure.getEndPoint. Returns null if the host is not a NodeEditPart or its figure is not
     * a NodeFigure.
     */
    Object getSourceEndPoint(Request request){
        //GEF uses the SourceConnectionAnchor in getSourceConnectionAnchor(Request) method
        EditPart p = getHost();
        if(!(p instanceof NodeEditPart)) return null;
        NodeEditPart part = (NodeEditPart)p;
        IFigure f = part.getFigure();
        if(!(f instanceof NodeFigure)) return null;
        ConnectionAnchor anchor = part.getSourceConnectionAnchor(request);
        Object o = ((NodeFigure)f).getEndPoint(anchor);
        
        if(o instanceof String 
               && ((String)o).startsWith("Out")){ //$NON-NLS-1$
            // For "Out3", the rest "3" parses to Integer 3. For "Out" or "OutX", parsing fails and
            // the original string is returned. Non-string endpoints and other strings pass through
            // unchanged.
            String s = ((String)o).substring("Out".length()); //$NON-NLS-1$
            try{
                o = new Integer(Integer.parseInt(s));
            }catch(NumberFormatException e){
                //use default output
            }
        }
        
        return o;
    }
    
    /**
     * Mirror of getSourceEndPoint for the target anchor and the "In" prefix: "In1" becomes Integer
     * 1, and "In" stays a String.
     */
    Object getTargetEndPoint(Request request){
        EditPart p = getHost();
        if(!(p instanceof NodeEditPart)) return null;
        NodeEditPart part = (NodeEditPart)p;
        IFigure f = part.getFigure();
        if(!(f instanceof NodeFigure)) return null;
        ConnectionAnchor anchor = part.getTargetConnectionAnchor(request);
        Object o = ((NodeFigure)f).getEndPoint(anchor);
        
        if(o instanceof String
                && ((String)o).startsWith("In")){ //$NON-NLS-1$
            String s = ((String)o).substring("In".length()); //$NON-NLS-1$
            try{
                o = new Integer(Integer.parseInt(s));
            }catch(NumberFormatException e){
                //use default input
            }
        }
        
        return o;
    }
    
    /**
     * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getConnectionCompleteCommand(org.eclipse.gef.requests.CreateConnectionRequest)
     */
    protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
        // This is the command that getConnectionCreateCommand stored on the source host. A start
        // command of any other type, null included, is returned without a target being set.
        Command cmd = request.getStartCommand();
        if (cmd instanceof IConnectionCommand) {
            Object endPoint = getTargetEndPoint(request);
            ((IConnectionCommand) cmd).setTarget(getHost().getModel(), endPoint, getModelParent());
        }
        return cmd;
    }

    /**
     * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getConnectionCreateCommand(org.eclipse.gef.requests.CreateConnectionRequest)
     */
    protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
        ICommand cmd = Utility.createCommand(Utility.getCommandFactory(getHost().getViewer()), getHost().getModel(), request);
        // A factory result that is not an IConnectionCommand is returned without being stored as
        // the start command.
        if (cmd instanceof IConnectionCommand) {
            Object endPoint = getSourceEndPoint(request);
            ((IConnectionCommand) cmd).setSource(getHost().getModel(), endPoint, getModelParent());
            //start point command must be set to have something passed to CompleteCommand
            request.setStartCommand((Command) cmd);
        }
        return (Command) cmd;
    }

    /**
     * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getReconnectSourceCommand(org.eclipse.gef.requests.ReconnectRequest)
     */
    protected Command getReconnectSourceCommand(ReconnectRequest request) {
        ICommand cmd = Utility.createCommand(Utility.getCommandFactory(getHost().getViewer()), getHost().getModel(), request);

        if (cmd instanceof IConnectionCommand) {
            IConnectionCommand connCmd = (IConnectionCommand) cmd;
            Object endPoint = getSourceEndPoint(request);
            // The source end is being moved to this host. The target part's model parent is looked
            // up so the command knows the parent at both ends.
            ConnectionEditPart connPart = request.getConnectionEditPart();

            // The source parent is the new host's parent, not that of the connection's previous
            // source.
            Object srcParent = getModelParent();
            Object tgtParent = null;
            EditPart p = connPart.getTarget();
            if (p instanceof BaseGraphicalEditPart)
            	tgtParent = ((BaseGraphicalEditPart) p).getModelParent();

            connCmd.setConnection(connPart.getModel(), srcParent, tgtParent);
            connCmd.setSource(getHost().getModel(), endPoint, srcParent);
        }
        return (Command) cmd;
    }

    /**
     * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getReconnectTargetCommand(org.eclipse.gef.requests.ReconnectRequest)
     */
    protected Command getReconnectTargetCommand(ReconnectRequest request) {
        ICommand cmd = Utility.createCommand(Utility.getCommandFactory(getHost().getViewer()), getHost().getModel(), request);

        if (cmd instanceof IConnectionCommand) {
            IConnectionCommand connCmd = (IConnectionCommand) cmd;
            Object endPoint = getTargetEndPoint(request);
            ConnectionEditPart connPart = request.getConnectionEditPart();

            // Mirror of the source case: the source part keeps its parent, and the target parent
            // is the new host's.
            Object srcParent = null;
            EditPart p = connPart.getSource();
            if (p instanceof BaseGraphicalEditPart)
            	srcParent = ((BaseGraphicalEditPart) p).getModelParent();
            Object tgtParent = getModelParent();

            connCmd.setConnection(connPart.getModel(), srcParent, tgtParent);
            connCmd.setTarget(getHost().getModel(), endPoint, tgtParent);
        }
        return (Command) cmd;
    }

    /**
     * @see org.eclipse.gef.EditPolicy#understandsRequest(org.eclipse.gef.Request)
     */
    public boolean understandsRequest(Request req) {

        return super.understandsRequest(req);
    }

    /**
     * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
     */
    public Command getCommand(Request request) {

        return super.getCommand(request);
    }

    /**
     * Unlike ConnectionClonePolicy, this method builds a command for a ConnectionEditPart host. It
     * uses the model parent of the connection's target part when that part is a
     * BaseGraphicalEditPart, and null otherwise.
     */
    protected Command getCloneCommand(Request request) {
        EditPart part = getHost();
        Object modelParent = null;
        if (part instanceof SolutionEditPart) {
			modelParent = null;
		} else if (part instanceof BaseGraphicalEditPart) {
			modelParent = ((BaseGraphicalEditPart) part).getModelParent();
		} else if (part instanceof ConnectionEditPart) {
			EditPart targetPart = ((ConnectionEditPart) part).getTarget();
			if (targetPart instanceof BaseGraphicalEditPart) {
				modelParent = ((BaseGraphicalEditPart) targetPart).getModelParent();
			}
		}

        CloneCommand cmd = new CloneCommand();
        cmd.setModel(getHost().getModel(), modelParent, part, request);
        // Only a GroupRequest supplies the selected parts to the command.
        if (request instanceof GroupRequest) {
            GroupRequest groupRequest = (GroupRequest) request;
            cmd.setSelectedObject(groupRequest.getEditParts());
        }

        return cmd;
    }
}
