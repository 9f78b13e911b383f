package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.core.DataModel;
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

/**
 * A command that disable a breakpoint
 */
public class DisableBreakPointCommand extends Command implements PropertyChangeListener
{

	private EditPart	editPart;
	private Request		request;

	/**
	 * Disabling a breakpoint cannot be undone through the command stack.
	 */
	@Override
	public boolean canUndo()
	{
		return false;
	}

	/**
	 * Disables the breakpoint.
	 */
	@Override
	public void execute()
	{
		try
		{
			if (editPart instanceof BaseConnEditPart)
			{
				BaseConnEditPart baseConnEditPart = (BaseConnEditPart) editPart;
				Object model = baseConnEditPart.getModel();
				// The solution comes from the model of the source edit part's parent. Any other
				// model type throws ClassCastException, which the catch below logs.
				Solution solution = (Solution) baseConnEditPart.getSource().getParent().getModel();
				if (model instanceof DataModel.Connection)
				{
					DataModel.Connection datamodelConnection = (DataModel.Connection) model;
					ConnectionDebugInformation connectionDebugInformation = GsbDebugManager.getConnectionDebugInformation(solution,
							datamodelConnection);
					// The stored debug state is switched off before the edit part is told, so both
					// agree.
					connectionDebugInformation.setBreakPointEnabled(false);
					baseConnEditPart.disableBreakPoint();

				}
				else if (model instanceof ViewConnection)
				{
					ViewConnection connection = (ViewConnection) model;
				}
			}
		}
		catch (Throwable e)
		{
			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in " + getLabel() + ": " + e.toString(), e);
		}

	}

	/**
	 * Sets the editpart for which the breakpoint needs to disabled.
	 *
	 * @param editPart
	 *            The editpart to be set.
	 * @param request
	 *            The Request to be set.
	 */
	public void setData(EditPart editPart, Request request)
	{
		this.editPart = editPart;
		this.request = request;
	}

	/**
	 * Tests whether the command is currently executable.
	 *
	 * @return true if the command can be executed.
	 */
	@Override
	public boolean canExecute()
	{
		// The edit part is cast unchecked, so it must be a BaseConnEditPart. Only a data model
		// connection whose breakpoint is set and enabled can be disabled.
		BaseConnEditPart baseConnEditPart = (BaseConnEditPart) editPart;
		Object model = baseConnEditPart.getModel();
		if (model instanceof DataModel.Connection)
		{
			 if (baseConnEditPart.isBreakPointSet() && baseConnEditPart.isBreakPointEnabled())
			 {
				 return true;
			 }
			 else
				 return false;

		}
		else if (model instanceof ViewConnection)
		{
			  return false;
		}
		return false;
	}

	/**
	 * Indicates that a property has changed.
	 *
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{

	}
}
