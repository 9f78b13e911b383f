package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.gsb.editparts.BaseConnEditPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.Status;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;

/**
 * A command that removes the breakpoint of a data model connection: its debug information and its
 * mark on the connection.
 */
public class RemoveBreakPointCommand extends Command implements PropertyChangeListener {
	private EditPart editPart;
	private Request request;

	public RemoveBreakPointCommand() {
	}

	/**
	 * Removing a breakpoint cannot be undone through the command stack.
	 */
	public boolean canUndo() {
		return false;
	}

	/**
	 * Only a data model connection with a breakpoint (enabled or not) qualifies.
	 */
	public boolean canExecute() {
		BaseConnEditPart baseConnEditPart = (BaseConnEditPart) editPart;
		return baseConnEditPart.getModel() instanceof DataModel.Connection && baseConnEditPart.isBreakPointSet();
	}

	public void execute() {
		try {
			if (editPart instanceof BaseConnEditPart) {
				BaseConnEditPart baseConnEditPart = (BaseConnEditPart) editPart;
				Object model = baseConnEditPart.getModel();
				Solution solution = (Solution) baseConnEditPart.getSource().getParent().getModel();
				if (model instanceof DataModel.Connection) {
					GsbDebugManager.removeConnectionDebugInformation(solution, (DataModel.Connection) model);
					baseConnEditPart.removeBreakPoint();
				}
			}
		} catch (Throwable e) {
			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in " + getLabel() + ": " + e.toString(), e);
		}
	}

	/**
	 * Sets the connection edit part whose breakpoint is removed, and the request.
	 */
	public void setData(EditPart editPart, Request request) {
		this.editPart = editPart;
		this.request = request;
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}
}
