/*
 * Deletes a data processor, a view or a GsbLabel, chosen in setModel by the model's type, and undo
 * puts it back along with its connections. For a processor, execute collects the connections on
 * every output and then every input. It records each connection's input in the parallel inherited
 * list targetConnections, removes the connections and then the processor. For a view, it saves the
 * view info and the source ids of connections that end at the view before deleting it. undo
 * re-adds the element first and then reattaches the saved connections.
 */
package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.GsbLabel;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.MiscHelper;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.ui.views.IViewInfo;
import com.ti.dvt.ui.views.IViewModel;
import com.ti.dvt.ui.views.ViewManager;
import com.ti.dvt.ui.views.core.ViewConnection;
import com.ti.dvt.ui.views.core.ViewConnectionMgr;

import java.util.ArrayList;

import org.eclipse.core.runtime.Status;

/**
 * Command to delete a GsbLabel, data processor or view.
 */
public class ElementDeleteCommand extends AbstractDeleteCommand
{
	/**
	 * Processor to delete; it is set together with dataModel only when the model is an
	 * IDataProcessor.
	 */
	private IDataProcessor	dataProcessor;
	private DataModel		dataModel;

	/**
	 * Id of the view to delete; the model itself when the model is a String.
	 */
	private String			viewId;
	private IViewModel		viewModel;
	/**
	 * Captured by execute before deletion; undo recreates the view only when this is non-null.
	 */
	private IViewInfo		viewInfo;

	private GsbLabel	gsbLabel;
	/**
	 * Label manager owner; set only when a GsbLabel's parent is a Solution.
	 */
	private Solution	solution;

	@Override
	public void execute()
	{
		boolean debugSessionOn = GsbDebugManager.warnUser4DebugSession();
		if (debugSessionOn)
			return;

		try
		{
			if (dataModel != null)
			{
				// The processor's connections go with it; each is kept with its input for undo.
				ArrayList<DataModel.Connection> conns = new ArrayList<DataModel.Connection>();
				// Outputs are scanned before inputs; MiscHelper.getConnection appends the matches
				// to conns.
				for (int i = 0; i < dataProcessor.getNumOutputs(); i++)
					MiscHelper.getConnection(dataModel, dataProcessor.getOutput(i), conns);
				for (int i = 0; i < dataProcessor.getNumInputs(); i++)
					MiscHelper.getConnection(dataModel, dataProcessor.getInput(i), conns);
				// Index i of sourceConnections and targetConnections pairs a connection with the
				// input it fed, e.g. two connections give [c0, c1] and [in0, in1].
				sourceConnections = conns;
				targetConnections = new ArrayList();
				for (DataModel.Connection c : conns) {
					// The input is read before remove so that undo can reattach each connection to
					// the same input.
					targetConnections.add(c.getInput());
					c.remove();
				}
				// The recursive flag comes from the superclass.
				dataModel.removeProcessor(dataProcessor, recursive);
				removed = true;
			}
			else if (viewModel != null)
			{
				// Read before deleteView so that undo still has the title and category.
				viewInfo = viewModel.getViewInfo(viewId);
				// its view connections go with it; the source of each is kept for undo
				sourceConnections = new ArrayList();
				// Only connections whose target is this view are recorded; connections leaving it
				// are not restored.
				for (ViewConnection c : ((ViewConnectionMgr) viewModel.getConnectionMgr()).getConnections())
					if (viewId.equals(c.getTarget()))
						sourceConnections.add(c.getSource());
				ViewManager.getDefault().deleteView(viewModel, viewId);
				removed = true;
			}
			else if (gsbLabel != null)
			{
				solution.getGsbLabelManager().removeGsbLabel(gsbLabel);
				removed = true;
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
			if (dataModel != null)
			{
				dataModel.addProcessor(dataProcessor);
				// The processor is re-added before its connections are reattached by index.
				for (int i = 0; i < sourceConnections.size(); i++)
					((DataModel.Connection) sourceConnections.get(i)).setInput((IDataProcessor.IInput) targetConnections.get(i));
			}
			else if (viewModel != null && viewInfo != null)
			{
				// The view is recreated under its old id and title; connections and category are
				// then restored on the new view info.
				ViewManager.getDefault().createView(viewModel, viewId, viewInfo.getTitle(), null);
				for (Object source : sourceConnections)
					viewModel.getConnectionMgr().connect((String) source, viewId);
				viewModel.getViewInfo(viewId).setViewCategory(viewInfo.getViewCategory());
			}
			else if (gsbLabel != null)
			{
				solution.getGsbLabelManager().addGsbLabel(gsbLabel);
			}

		}
		catch (Throwable e)
		{
			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in undo " + getLabel() + ": " + e.toString(), e);
		}
	}

	@Override
	public void setModel(Object model, Object modelParent)
	{
		super.setModel(model, modelParent);

		String label = null;

		// An IDataProcessor model selects processor deletion, a String selects view deletion and a
		// GsbLabel selects label deletion.
		if (model instanceof IDataProcessor)
		{
			dataProcessor = (IDataProcessor) model;
			dataModel = (DataModel) modelParent;
			viewModel = null;
			viewId = null;
			label = "data processor deletion"; //$NON-NLS-1$
		}
		else if (model instanceof String)
		{
			dataProcessor = null;
			dataModel = null;

			viewId = (String) model;
			viewModel = (IViewModel) modelParent;
			label = "view deletion"; //$NON-NLS-1$
		}
		else if(model instanceof GsbLabel)
		{
			//GsbLabel deletion
			if(modelParent instanceof Solution)
				solution = (Solution) modelParent;
			dataProcessor = null;
			dataModel = null;

			viewId = null;
			viewModel = null;

			gsbLabel = (GsbLabel) model;
			label = "label deletion"; //$NON-NLS-1$
		}
		else
		{
			// Any other model type leaves every target null, so execute deletes nothing and the
			// label becomes "element deletion".
			dataProcessor = null;
			dataModel = null;

			viewId = null;
			viewModel = null;
		}

		if (label == null)
		{
			label = "element deletion"; //$NON-NLS-1$
		}

		setLabel(label);
	}

}
