/*
 * Maps five breakpoint request types to breakpoint commands for a connection edit part.
 * understandsRequest claims each of the five types so GEF routes them here, and getCommand
 * dispatches each one to its own factory method. Any other type falls through to
 * AbstractEditPolicy. Each factory method builds a new command and hands it the host part and the
 * request through setData. If the host is not a BaseConnEditPart, the method returns null, which
 * GEF reads as a request that cannot be executed.
 */
package com.ti.dvt.gsb.policy;

import com.ti.dvt.gsb.command.AddBreakPointCommand;
import com.ti.dvt.gsb.command.DisableBreakPointCommand;
import com.ti.dvt.gsb.command.EditBreakPointCommand;
import com.ti.dvt.gsb.command.EnableBreakPointCommand;
import com.ti.dvt.gsb.command.RemoveBreakPointCommand;
import com.ti.dvt.gsb.editparts.BaseConnEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

public class DebugConnectionPolicy extends AbstractEditPolicy{

	public static String DEBUG_ROLE = "DebugConnectionPolicy"; //$NON-NLS-1$
	
	/**
	 * Each request-type string is tested both in getCommand and in understandsRequest, so adding a
	 * type requires updating both methods.
	 */
	public static String REQ_ADD_BREAKPOINT = "add breakpoint"; //$NON-NLS-1$
	
	public static String REQ_REMOVE_BREAKPOINT = "remove breakpoint"; //$NON-NLS-1$
	
	public static String REQ_EDIT_BREAKPOINT = "edit breakpoint"; //$NON-NLS-1$
	
	public static String REQ_ENABLE_BREAKPOINT = "enable breakpoint"; //$NON-NLS-1$
	
	public static String REQ_DISABLE_BREAKPOINT = "disable breakpoint"; //$NON-NLS-1$
	
	/**
	 * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
	 */
	public Command getCommand(Request request) {
	    // The five type strings are distinct, so at most one branch matches.
	    if (REQ_ADD_BREAKPOINT.equals(request.getType())) {
	        return getSetBreakPointCommand(request);
	    }
	    if (REQ_REMOVE_BREAKPOINT.equals(request.getType())){
	    	return getRemoveBreakPointCommand(request);
	    }
	    if (REQ_EDIT_BREAKPOINT.equals(request.getType())){
	    	return getEditBreakPointCommand(request);
	    }
	    if (REQ_ENABLE_BREAKPOINT.equals(request.getType())){
	    	return getEnableBreakPointCommand(request);
	    }
	    if (REQ_DISABLE_BREAKPOINT.equals(request.getType())){
	    	return getDisableBreakPointCommand(request);
	    }
		return super.getCommand(request);
	}

	protected Command getSetBreakPointCommand(Request request) {
	  //returns an AddBreakPointCommand
	  EditPart part = getHost();
	   // Guards on the host type; for any other kind of host, no command is built.
	   if (part instanceof BaseConnEditPart) {
	       AddBreakPointCommand cmd = new AddBreakPointCommand();
	       cmd.setData(part, request);
	        return cmd;
	    }
	    return null;
	}
	
	protected Command getRemoveBreakPointCommand(Request request) {
	  //returns a RemoveBreakPointCommand
	  EditPart part = getHost();
	   // Same host guard and setData hand-off as getSetBreakPointCommand.
	   if (part instanceof BaseConnEditPart) {
	       RemoveBreakPointCommand cmd = new RemoveBreakPointCommand();
	       cmd.setData(part, request);
	        return cmd;
	    }
	    return null;
	}
	
	protected Command getEditBreakPointCommand(Request request) {
	  //returns an EditBreakPointCommand
	  EditPart part = getHost();
	   // Same host guard as above; the command receives the request so it can read what the
	   // request carries.
	   if (part instanceof BaseConnEditPart) {
	       EditBreakPointCommand cmd = new EditBreakPointCommand();
	       cmd.setData(part, request);
	        return cmd;
	    }
	    return null;
	}
	
	protected Command getEnableBreakPointCommand(Request request) {
	  //returns an EnableBreakPointCommand
	  EditPart part = getHost();
	   // Same pattern: a new command for each request, and null for any host that is not a
	   // BaseConnEditPart.
	   if (part instanceof BaseConnEditPart) {
	       EnableBreakPointCommand cmd = new EnableBreakPointCommand();
	       cmd.setData(part, request);
	        return cmd;
	    }
	    return null;
	}
	
	protected Command getDisableBreakPointCommand(Request request) {
	  //returns a DisableBreakPointCommand
	  EditPart part = getHost();
	   // Same pattern as the other four factory methods.
	   if (part instanceof BaseConnEditPart) {
	       DisableBreakPointCommand cmd = new DisableBreakPointCommand();
	       cmd.setData(part, request);
	        return cmd;
	    }
	    return null;
	}

	/**
	 * @see org.eclipse.gef.EditPolicy#understandsRequest(org.eclipse.gef.Request)
	 */
	public boolean understandsRequest(Request req) {
		// Must stay in step with getCommand. A type claimed here but not dispatched there would
		// reach super.getCommand.
		if(REQ_ADD_BREAKPOINT.equals(req.getType())){
			return true;
		}
		if(REQ_REMOVE_BREAKPOINT.equals(req.getType())){
			return true;
		}
		if(REQ_EDIT_BREAKPOINT.equals(req.getType())){
			return true;
		}
		if(REQ_ENABLE_BREAKPOINT.equals(req.getType())){
			return true;
		}
		if(REQ_DISABLE_BREAKPOINT.equals(req.getType())){
			return true;
		}
		
		
		return super.understandsRequest(req);
	}

}
