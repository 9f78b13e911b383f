/*
 * Removes a connection, either a data-model link between processor ports or a view-model link from
 * a source to a view id, and can undo it. For a data-model link, execute saves the link's input
 * before removing it, and undo sets that input back on the same object; for a view link, execute
 * records source and target and undo connects them again.
 */
package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.ui.views.IConnection;
import com.ti.dvt.ui.views.IViewModel;

import org.eclipse.core.runtime.Status;

public class ConnectionDeleteCommand extends AbstractConnectionCommand
{
	/**
	 * Input recorded by execute and returned to the connection by undo; null until execute has
	 * run.
	 */
	private IDataProcessor.IInput targetInput;

	public void execute ()
	{
		// Warn user if there's a debug session in progress
		boolean debugSessionOn = GsbDebugManager.warnUser4DebugSession();
		if (debugSessionOn) {
			return;
		}
		try {
			if( connection instanceof DataModel.Connection )
			{
				DataModel.Connection c = (DataModel.Connection)connection;
				targetInput = c.getInput();
				c.remove();
			}
			else if( connection instanceof IConnection )
			{
				IConnection c = (IConnection)connection;
				source = c.getSource();  
				target = c.getTarget();  
				// A view link is removed only when the target parent is a view model and the
				// target a String id; otherwise nothing changes.
				if( targetParent instanceof IViewModel && target instanceof String )
				{
					ConnectionCreateCommand.disconnect( source, (String)target , (IViewModel)targetParent );
				}
			}
		}catch ( Throwable t ){

			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in " + getLabel() + ": " + t.toString(), t);
			
		}
	}

	public void undo ()
	{
		try {
			if( connection instanceof DataModel.Connection )
			{
				DataModel.Connection c = (DataModel.Connection)connection;
				c.setInput( targetInput );
			}
			else if( connection instanceof IConnection )
			{
				if( targetParent instanceof IViewModel && target instanceof String )
				{
					// The new link replaces connection, so a redo deletes the link made here.
					connection = ConnectionCreateCommand.connect( source, (String)target , (IViewModel)targetParent );
				}
			}
		}catch ( Throwable t ){

			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in undo " + getLabel() + ": " + t.toString(), t);
			
		}
	}
}
