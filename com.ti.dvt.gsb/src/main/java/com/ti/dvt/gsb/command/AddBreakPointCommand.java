/*
 * Turns on a breakpoint for a data-model connection in the editor. setData must supply a
 * BaseConnEditPart before canExecute, which accepts only data-model connections that have no
 * breakpoint yet. execute finds or creates the debug record for the connection in its solution,
 * marks it, updates the edit part, and puts the solution in the debug manager's probing set. The
 * command cannot be undone.
 */
package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.debug.ConnectionDebugInformation;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.gsb.editparts.BaseConnEditPart;
import com.ti.dvt.ui.views.core.ViewConnection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.Status;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;

public class AddBreakPointCommand extends Command implements PropertyChangeListener {

	private EditPart editPart;
	private Request request;

	public boolean canExecute() {
		// The cast assumes setData received a BaseConnEditPart; view connections and other models
		// are rejected.
		BaseConnEditPart baseConnEditPart = (BaseConnEditPart) editPart;
		Object model = baseConnEditPart.getModel();
		if (model instanceof DataModel.Connection) {
			if(baseConnEditPart.isBreakPointSet())
				return false;
			return true;
		}else if(model instanceof ViewConnection){
			return false;
		}
		return false;
	}

	public void execute() {

		try {
			if (editPart instanceof BaseConnEditPart) {
				BaseConnEditPart baseConnEditPart = (BaseConnEditPart) editPart;
				Object model = baseConnEditPart.getModel();
				// The solution is taken from the model of the source edit part's parent.
				Solution solution = (Solution) baseConnEditPart.getSource().getParent().getModel();
				if (model instanceof DataModel.Connection) {
					DataModel.Connection connection = (DataModel.Connection) model;
					// check if this connection is already has debug information
					ConnectionDebugInformation connectionDebugInformation = GsbDebugManager.getConnectionDebugInformation(solution, connection);
					
					// if connection debug information is null then we do not have the corresponding debug
					// information created for this connection. create and initiate it now.
					if(connectionDebugInformation == null){
						// The names of both ends' data processors are stored in the new record,
						// and the probe point listener is added to the solution only when a record
						// is first created.
						IDataProcessor idpSource = (IDataProcessor) baseConnEditPart.getSource().getModel();
						String sourceDP = idpSource.getName();
						IDataProcessor idpTarget = (IDataProcessor) baseConnEditPart.getTarget().getModel();
						String targetDP = idpTarget.getName();
						connectionDebugInformation = new ConnectionDebugInformation(connection, sourceDP, targetDP);
						GsbDebugManager.putConnectionDebugPointInformation(solution, connectionDebugInformation);
						// add probe point listener
						GsbDebugManager.addProbePointListener2Solution(solution);
					}
					// Marking runs for new and existing records alike, and the solution joins the
					// probing set only if it is not already there.
					connectionDebugInformation.setBreakPoint(true);
					baseConnEditPart.addBreakPoint();
					if(!GsbDebugManager.isSolutionRequiringProbing(solution))
						GsbDebugManager.addSolutionRequiringProbing(solution);
				
				}else if(model instanceof ViewConnection){
					ViewConnection connection = (ViewConnection) model;
				}				
			}
			
			
		} catch (Throwable e) {
			// Any failure is logged with the label and swallowed, so steps already done are left
			// in place.
			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in " + getLabel() + ": " + e.toString(), e);
		}
		
	}
	
	public void setData(EditPart editPart, Request request) {

		this.editPart = editPart;
		this.request = request;
	}
	
	public boolean canUndo() {		return false;	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
	}
}
