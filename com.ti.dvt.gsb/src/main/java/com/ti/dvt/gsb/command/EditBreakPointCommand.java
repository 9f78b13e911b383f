package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.debug.BreakPointPropertiesModalView;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A command that opens the breakpoint properties modal view
 */
public class EditBreakPointCommand extends Command implements PropertyChangeListener
{

	private EditPart	editPart;
	private Request		request;

	/**
	 * Opening the properties dialog changes nothing through the command stack, so there is nothing
	 * to undo.
	 */
	@Override
	public boolean canUndo()
	{
		return false;
	}

	/**
	 * Edits the breakpoint.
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
				// model type throws and is logged below.
				Solution solution = (Solution) baseConnEditPart.getSource().getParent().getModel();
				if (model instanceof DataModel.Connection)
				{
					DataModel.Connection datamodelConnection = (DataModel.Connection) model;
					ConnectionDebugInformation breakPoint = GsbDebugManager.getConnectionDebugInformation(solution,
							datamodelConnection);
					// Display.getCurrent is non-null only on the UI thread. Off it, the call below
					// fails and the error is logged.
					Shell parentShell = Display.getCurrent().getActiveShell();

					// Opens a modal dialog for this connection's breakpoint within its solution.
					BreakPointPropertiesModalView.showBreakPointProp(parentShell, breakPoint, solution);
				}
				else if (model instanceof ViewConnection)
				{
					// View connections have no breakpoint dialog, so nothing is shown.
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
	 * Sets the editpart for which the breakpoint needs to opened.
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
		// The edit part is cast unchecked. Only a set breakpoint on a data model connection can be
		// edited, whether enabled or not.
		BaseConnEditPart baseConnEditPart = (BaseConnEditPart) editPart;
		Object model = baseConnEditPart.getModel();
		if (model instanceof DataModel.Connection)
		{
			if (baseConnEditPart.isBreakPointSet())
				return true;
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
