/*
 * Renames a data processor, retitles a view or changes a GsbLabel's text to the inherited value,
 * and undo writes back oldValue. setModel must run first, because it captures oldValue at that
 * moment and picks the label. The same three type tests select the branch in setModel, execute and
 * undo.
 */
package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.GsbLabel;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.ui.views.IViewInfo;
import com.ti.dvt.ui.views.IViewModel;

import java.beans.PropertyVetoException;

import org.eclipse.core.runtime.Status;

/**
 * Command to edit a name of a data processor, view, or GsbLabel
 */
public class ElementEditCommand extends AbstractEditCommand
{

	@Override
	public void execute()
	{
		// While a debug session is on, the edit is skipped.
		boolean debugSessionOn = GsbDebugManager.warnUser4DebugSession();
		if (debugSessionOn)
			return;

		try
		{
			if (model instanceof IDataProcessor)
			{
				((IDataProcessor) model).setName((String) value);
			}
			else if (model instanceof String && modelParent instanceof IViewModel)
			{
				// A String model is a view id resolved through its parent view model.
				IViewInfo info = ((IViewModel) modelParent).getViewInfo((String) model);
				try
				{
					// A vetoed title change is ignored, so the title keeps its old value while the
					// command still counts as executed.
					info.setTitle((String) value);
				}
				catch (PropertyVetoException e)
				{
					//no handling needed
				}
			}
			else if(model instanceof GsbLabel)
			{
				((GsbLabel) model).setGsbLabelContents((String) value);
			}
		}
		catch (Throwable e)
		{
			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in " + getLabel() + ": " + e.toString(), e);
		}
	}

	@Override
	public void undo()
	{
		try
		{
			if (model instanceof IDataProcessor)
			{
				((IDataProcessor) model).setName((String) oldValue);
			}
			else if (model instanceof String && modelParent instanceof IViewModel)
			{
				IViewInfo info = ((IViewModel) modelParent).getViewInfo((String) model);
				try
				{
					// A veto on the restore is ignored in the same way.
					info.setTitle((String) oldValue);
				}
				catch (PropertyVetoException e)
				{
					//no handling needed
				}
			}
			else if(model instanceof GsbLabel)
			{
				((GsbLabel) model).setGsbLabelContents((String) oldValue);
				
			}
		}
		catch (Throwable e)
		{
			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in undo " + getLabel() + ": " + e.toString(), e);
		}
	}

	@Override
	public void setModel(Object newModel, Object newModelParent, Object feature)
	{
		super.setModel(newModel, newModelParent, feature);

		String label = null;

		// oldValue is captured when the model is set, not when execute runs.
		if (model instanceof IDataProcessor)
		{
			oldValue = ((IDataProcessor) model).getName();
			label = "edit data processor name"; //$NON-NLS-1$
		}
		else if (model instanceof String && modelParent instanceof IViewModel)
		{
			IViewInfo info = ((IViewModel) modelParent).getViewInfo((String) model);
			oldValue = info.getTitle();
			label = "edit view name"; //$NON-NLS-1$
		}
		else if(model instanceof GsbLabel)
		{
			oldValue = ((GsbLabel) model).getGsbLabelContents();
			// When the parent is a Solution, the label is attached to that solution's label
			// manager.
			if(newModelParent instanceof Solution)
			{
				Solution sol = (Solution) newModelParent;
				((GsbLabel) model).setParent(sol.getGsbLabelManager());
			}
			label = "edit label"; //$NON-NLS-1$
		}
		
		// A model of any other type still gets a label, but execute and undo change nothing.
		if (label == null)
		{
			label = "edit element"; //$NON-NLS-1$
		}

		setLabel(label);
	}
}
