/*
 * Turns configure, clone, copy and paste requests into command objects for the edit part that
 * hosts this policy. getCommand dispatches on the request type string to one builder per type, and
 * understandsRequest returns true for the same four strings. Any other type falls through to
 * AbstractEditPolicy. Configure and clone pass the host's model together with a model parent
 * chosen by the host's kind. Copy and paste hand over only a selection: a GroupRequest's edit
 * parts, or otherwise a one-element list holding the request type.
 */
package com.ti.dvt.gsb.policy;

import com.ti.dvt.gsb.command.CloneCommand;
import com.ti.dvt.gsb.command.ConfigureCommand;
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

public class SocratesPolicy extends AbstractEditPolicy
{
    public static String		SOCRATES_ROLE	= "SocratesEditPolicy";

    /**
     * Request type strings compared with equals in both getCommand and understandsRequest. They
     * are public and not final, so reassigning one changes matching in both methods at once.
     */
    public static String		REQ_CONFIGURE	= "configure";
    public static String		REQ_CLONE		= "clone";

    /**
     * Same strings as ViewPolicy uses, so a request of type "copy" is understood by either policy.
     */
    public static String		REQ_COPY		= "copy";
    public static String		REQ_PASTE		= "paste";

    @Override
    public Command getCommand(Request request)
    {
        // The constant is on the left, so a null request type compares false and ends up at
        // super.getCommand instead of throwing.
        if (SocratesPolicy.REQ_CONFIGURE.equals(request.getType()))
        {
            return getConfigureCommand(request);
        }
        else if (SocratesPolicy.REQ_CLONE.equals(request.getType()))
        {
            return getCloneCommand(request);
        }
        else if (SocratesPolicy.REQ_COPY.equals(request.getType()))
        {
            return getCopyCommand(request);
        }
        else if (SocratesPolicy.REQ_PASTE.equals(request.getType()))
        {
            return getPasteCommand(request);
        }
        else
        {
            return super.getCommand(request);
        }
    }

    /**
     * Solution hosts get a null model parent, connection hosts their source's model parent. Any
     * other host that is not a BaseGraphicalEditPart also gets a null parent.
     */
    protected Command getConfigureCommand(Request request)
    {
        EditPart part = getHost();
        Object modelParent = null;

        // Tested before the BaseGraphicalEditPart branch, so a solution host keeps a null parent
        // even if it would also match that branch.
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
            // a connection is configured in the data model of the processor it comes from
            EditPart source = ((ConnectionEditPart) part).getSource();
            // A connection whose source is not a BaseGraphicalEditPart, including a null source,
            // yields no command at all, rather than a command with a null parent.
            if (!(source instanceof BaseGraphicalEditPart))
                return null;
            modelParent = ((BaseGraphicalEditPart) source).getModelParent();
        }

        ConfigureCommand cmd = new ConfigureCommand();
        // The model is always the host's own model, so for a connection host the command gets the
        // connection's model paired with its source's parent.
        cmd.setModel(getHost().getModel(), modelParent);

        return cmd;
    }

    /**
     * Resolves the parent like getConfigureCommand, but returns null for a connection host, so
     * connections are never cloned through this policy. The host part and the request itself are
     * also passed to the command.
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
            return null;
        }

        CloneCommand cmd = new CloneCommand();
        cmd.setModel(getHost().getModel(), modelParent, part, request);

        // Only a GroupRequest sets a selection; any other request leaves the clone command's
        // selection untouched.
        if (request instanceof GroupRequest)
        {
            GroupRequest groupRequest = (GroupRequest) request;
            cmd.setSelectedObject(groupRequest.getEditParts());
        }

        return cmd;
    }

    /**
     * The selection is the group's edit parts. Without a GroupRequest it is a list holding only
     * the type string, for example ["copy"], not an edit part.
     */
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
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(request.getType());
            cmd.setSelectedObject(list);
        }
        return cmd;
    }

    /**
     * Builds its selection exactly like getCopyCommand; a non-group request gives the list
     * ["paste"].
     */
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
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(request.getType());
            cmd.setSelectedObject(list);
        }
        return cmd;
    }

    @Override
    public boolean understandsRequest(Request req)
    {
        // Must stay in step with getCommand, since a type accepted here but not dispatched there
        // would reach super.getCommand.
        if (SocratesPolicy.REQ_CONFIGURE.equals(req.getType()) || SocratesPolicy.REQ_CLONE.equals(req.getType()) || SocratesPolicy.REQ_COPY.equals(req.getType())
                || SocratesPolicy.REQ_PASTE.equals(req.getType()))
        {
            return true;
        }
        return super.understandsRequest(req);
    }

}
