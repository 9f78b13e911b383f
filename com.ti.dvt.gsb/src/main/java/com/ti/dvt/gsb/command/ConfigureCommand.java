/*
 * Asks a data model to configure the whole solution, one processor or one connection's output, as
 * chosen by setModel, and logs any failure rather than throwing it.
 */
package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.debug.GsbDebugManager;

import org.eclipse.core.runtime.Status;
import org.eclipse.gef.commands.Command;

public class ConfigureCommand extends Command
{
	private Solution solution;
	private DataModel dataModel;
	private IDataProcessor dataProcessor;
	private DataModel.Connection conn;

	public boolean canUndo ()
	{
		return false;
	}

	public void execute ()
	{
		try {
			// Warn user if there's a debug session in progress
			boolean debugSessionOn = GsbDebugManager.warnUser4DebugSession();
			if (debugSessionOn) {
				return;
			}
			// For a solution, configureProcessor gets null; a solution without a data model is
			// skipped.
			if( solution != null )
			{
				DataModel dm = solution.getDataModel();
				if( dm != null )
				{
					dm.configureProcessor( null );
				}
			}
			// dataModel stays set only for a processor or connection model, and if setModel ran
			// more than once, both branches may run.
			if( dataModel != null )
			{
				if( dataProcessor != null )
				{
					dataModel.configureProcessor( dataProcessor );
				}else if( conn != null )
				{
					dataModel.configureOutput( conn.getOutput() );
				}
			}
		}catch ( Throwable t ){
			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in " + getLabel() + ": " + t.toString(), t);
		}
	}


	public void setModel(Object model, Object modelParent){
		String label = null;
		if (model instanceof Solution) {
			solution = (Solution) model;
			label = "configure solution";
		}
		else if (modelParent instanceof DataModel) {
			dataModel = (DataModel) modelParent;

			if (model instanceof IDataProcessor) {
				dataProcessor = (IDataProcessor) model;
				label = "configure data processor";
			}
			else if (model instanceof DataModel.Connection) {
				conn = (DataModel.Connection) model;
				label = "configure connection";
			}
			else 
				dataModel = null;
		}

		if (label == null) {
			label = "configure";
		}
		setLabel( label );
	}
}
