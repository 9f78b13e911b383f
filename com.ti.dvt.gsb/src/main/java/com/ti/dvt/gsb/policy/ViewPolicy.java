/*
 * Turns clone, copy and paste requests into command objects for the host edit part, using the same
 * type strings as SocratesPolicy but without configure. getCommand dispatches by type,
 * understandsRequest claims the three types, and anything else goes to AbstractEditPolicy. Copy
 * and paste pass the GroupRequest's edit parts, or a list holding the request type. Clone differs
 * from SocratesPolicy: a connection host still gets a command, with the model parent taken from
 * the connection's target.
 */
package com.ti.dvt.gsb.policy;

import com.ti.dvt.gsb.command.CloneCommand;
import com.ti.dvt.gsb.command.CopyCommand;
import com.ti.dvt.gsb.command.PasteCommand;
import com.ti.dvt.gsb.editparts.BaseGraphicalEditPart;
import com.ti.dvt.gsb.editparts.SolutionEditPart;

import java.util.ArrayList;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class ViewPolicy extends AbstractEditPolicy
{

    public static String	VIEW_ROLE		= "ViewEditPolicy";

    public static String	REQ_CLONE		= "clone";
    public static String	REQ_COPY		= "copy";
    public static String	REQ_PASTE		= "paste";

    @Override
    public Command getCommand(Request request)
    {
        if (ViewPolicy.REQ_CLONE.equals(request.getType()))
        {
            return getCloneCommand(request);
        }
        else if (ViewPolicy.REQ_COPY.equals(request.getType()))
        {
            return getCopyCommand(request);
        }
        else if (ViewPolicy.REQ_PASTE.equals(request.getType()))
        {
            return getPasteCommand(request);
        }
        else
        {
            return super.getCommand(request);
        }
    }

    /**
     * The model parent is null for solution hosts, the host's own parent for graphical parts, and
     * the target's parent for connections.
     */
    protected Command getCloneCommand(Request request)
    {
        EditPart part = getHost();
        Object modelParent = null;

        if (part instanceof SolutionEditPart)
        {
            modelParent = null;
        }
        else if (part instanceof BaseGraphicalEditPart)
        {
            modelParent = ((BaseGraphicalEditPart) part).getModelParent();
        }
        else if (part instanceof ConnectionEditPart)
        {
            // If the target is not a BaseGraphicalEditPart, modelParent stays null, yet the clone
            // command is still built and returned.
            EditPart targetPart = ((ConnectionEditPart) part).getTarget();
            if (targetPart instanceof BaseGraphicalEditPart)
            {
                modelParent = ((BaseGraphicalEditPart) targetPart).getModelParent();
            }
        }

        CloneCommand cmd = new CloneCommand();
        cmd.setModel(getHost().getModel(), modelParent, part, request);

        if (request instanceof GroupRequest)
        {
            GroupRequest groupRequest = (GroupRequest) request;
            cmd.setSelectedObject(groupRequest.getEditParts());
        }
        return cmd;
    }

    protected Command getCopyCommand(Request request)
    {
        CopyCommand cmd = new CopyCommand();
        if (request instanceof GroupRequest)
        {
            GroupRequest groupRequest = (GroupRequest) request;
            cmd.setSelectedObject(groupRequest.getEditParts());
        }
        else
        {
            // For a non-group request the selection becomes the single type string, for example
            // ["copy"].
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(request.getType());
            cmd.setSelectedObject(list);
        }
        return cmd;
    }

    @Override
    public boolean understandsRequest(Request req)
    {
        // Covers exactly the three types that getCommand dispatches itself.
        if (ViewPolicy.REQ_CLONE.equals(req.getType()) || ViewPolicy.REQ_COPY.equals(req.getType()) || ViewPolicy.REQ_PASTE.equals(req.getType()))
        {
            return true;
        }
        return super.understandsRequest(req);
    }

    protected Command getPasteCommand(Request request)
    {
        PasteCommand cmd = new PasteCommand();
        if (request instanceof GroupRequest)
        {
            GroupRequest groupRequest = (GroupRequest) request;
            cmd.setSelectedObject(groupRequest.getEditParts());
        }
        else
        {
            // Same fallback as in copy, giving ["paste"].
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(request.getType());
            cmd.setSelectedObject(list);
        }
        return cmd;
    }

}
