/*
 * Creates a data processor, a view or a GsbLabel, depending on which target setModel selected from
 * the request. setModel must run first. It classifies the request's type name as a view
 * (case-insensitive package prefix), a label ("GsbLabel" substring) or a processor, resolves a
 * Solution to its view or data model, and sets the label. execute records the drop location in
 * ExSolution, then builds the element and sets the inherited added flag. undo removes the element
 * and, for processors and views, clears it so that a redo creates a fresh one.
 */
package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.Tap;
import com.ti.dvt.datamodel.solution.GsbLabel;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.gsb.editor.ExSolution;
import com.ti.dvt.ui.views.IViewModel;
import com.ti.dvt.ui.views.ViewManager;

import org.eclipse.core.runtime.Status;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Command to create a GsbLabel, data processor or view.
 */
public class ElementCreateCommand extends AbstractCreateCommand
{
	/**
	 * Processor created by execute; null before the first execute and after undo, so each redo
	 * instantiates a new one from the class name.
	 */
	private IDataProcessor	dataProcessor;

	/**
	 * Non-null only for processor types whose model resolves to a DataModel; it selects the
	 * processor branch in execute and undo.
	 */
	private DataModel		dataModel;

	/**
	 * Id returned by createView; execute creates a view only while this is null, and undo resets
	 * it.
	 */
	private String			viewId;
	private IViewModel		viewModel;

	/**
	 * Label from the latest execute; undo removes exactly this instance.
	 */
	private GsbLabel		gsbLabel;
	/**
	 * Set only for label types whose model is a Solution.
	 */
	private Solution		solution;

	/**
	 * Type names starting with either prefix, compared case-insensitively, are treated as views.
	 */
	private static String	viewPkgNameFull		= "com.ti.dvt.ui";								//$NON-NLS-1$
	private static String	viewPkgNameShort	= "socrates.ui";									//$NON-NLS-1$

	/**
	 * Title passed to createView; it stays null unless setViewName is called before execute.
	 */
	private String viewName = null;

	@Override
	public void execute()
	{
		boolean debugSessionOn = GsbDebugManager.warnUser4DebugSession();
		if (debugSessionOn)
			return;
		// a redo puts the element where it was dropped, not where the last drop was (the edit part
		// makes the point relative, so it gets a copy)
		Point dropped = request.getLocation();
		ExSolution.setLocation(dropped == null ? null : dropped.getCopy());

		try
		{
			if (dataModel != null)
			{
				// Create data processor or Tap.
				if (dataProcessor == null)
				{
					// setModel sets dataModel only when the new object type is a String, so this
					// cast holds here.
					String className = (String) request.getNewObjectType();
					Class clazz = null;
					try
					{
						clazz = Class.forName(className);
						// newInstance needs an accessible no-arg constructor. Any of the three
						// reflection failures is logged and leaves dataProcessor null, so nothing
						// is added and added is not set.
						dataProcessor = (IDataProcessor) clazz.newInstance();
						String simpleName = clazz.getSimpleName();
						// The processor is named after its simple class name, e.g. a class
						// a.b.Scaler is named "Scaler". Anonymous classes have an empty simple
						// name and keep their default name.
						if (simpleName != null && simpleName.length() > 0)
						{
							dataProcessor.setName(simpleName);
						}
					}
					catch (ClassNotFoundException e)
					{
						// no processor is created
						GsbPlugin.getDefault().logThrow(Status.OK, "Fail in " + getLabel() + ": " + e.toString(), e);
					}
					catch (InstantiationException e)
					{
						// no processor is created
						GsbPlugin.getDefault().logThrow(Status.OK, "Fail in " + getLabel() + ": " + e.toString(), e);
					}
					catch (IllegalAccessException e)
					{
						// no processor is created
						GsbPlugin.getDefault().logThrow(Status.OK, "Fail in " + getLabel() + ": " + e.toString(), e);
					}
				}
				if (dataProcessor != null)
				{
					// A Tap always gets one input and one output before it joins the model.
					if (dataProcessor instanceof Tap)
					{
						Tap tap = (Tap) dataProcessor;
						tap.setNumInputs(1);
						tap.setNumOutputs(1);
					}
					dataModel.addProcessor(dataProcessor);
					try
					{
						// configure runs after the processor is in the model; a
						// ConfigurationException does not remove it, and added still becomes true.
						dataProcessor.configure(dataModel);
					}
					catch (DataModel.ConfigurationException e)
					{
						// Configuration errors are ignored here.
						// Continue with execute.
					}
					added = true;
				}
			}
			else if (viewModel != null)
			{
				if (viewId == null)
				{
					viewId = ViewManager.getDefault().createView(viewModel, (String) request.getNewObjectType(), viewName, null);
					added = true;
				}
			}
			else if (solution != null)
			{
				// Each execute creates a new label rather than re-adding the previous one.
				gsbLabel = solution.getGsbLabelManager().createGsbLabel();
				added = true;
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
				// Clearing dataProcessor makes the next execute rebuild it by reflection.
				dataModel.removeProcessor(dataProcessor, true);
				added = false;
				dataProcessor = null;
			}
			else if (viewModel != null)
			{
				ViewManager.getDefault().deleteView(viewModel, viewId);
				added = false;
				viewId = null;
			}
			else if (solution != null)
			{
				solution.getGsbLabelManager().removeGsbLabel(gsbLabel);
			}

		}
		catch (Throwable e)
		{
			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in undo " + getLabel() + ": " + e.toString(), e);
		}
	}

	@Override
	public void setModel(Object model, CreateRequest req)
	{
		// The superclass stores the request that execute later reads for the type name and drop
		// location.
		super.setModel(model, req);

		String label = null;
		Point location = req.getLocation();
		ExSolution.setLocation(location);

		if (req.getNewObjectType() instanceof String)
		{
			// Example: a type named "com.ti.dvt.ui.X" matches the full prefix and is a view;
			// "com.ti.dvt.datamodel.X" matches neither prefix.
			boolean isViewObj = req.getNewObjectType().toString().regionMatches(true, 0, viewPkgNameFull, 0, viewPkgNameFull.length());

			if (isViewObj == false)
				isViewObj = req.getNewObjectType().toString().regionMatches(true, 0, viewPkgNameShort, 0, viewPkgNameShort.length());

			// Check if we're creating a GsbLabel instead of a dataProcessor/View
			String typeName = req.getNewObjectType().toString();

			boolean isLabelObj = false;
			if (typeName.contains("GsbLabel"))
				isLabelObj = true;

			// The view test wins over the label test, so a view type whose name contains
			// "GsbLabel" still creates a view.
			if (isViewObj)
			{
				if (model instanceof Solution)
				{
					model = ((Solution) model).getViewModel();
				}
				if (model instanceof IViewModel)
				{
					dataModel = null;
					viewModel = (IViewModel) model;
					label = "view creation"; //$NON-NLS-1$
				}
				else
				{
					// With dataModel, viewModel and solution all unset, execute creates nothing.
					dataModel = null;
					viewModel = null;
				}
			}
			else if (isLabelObj)
			{
				dataModel = null;
				viewModel = null;
				// A label type whose model is not a Solution leaves solution null, so execute
				// creates nothing.
				if (model instanceof Solution)
				{
					solution = (Solution) model;
				}

				label = "label creation"; //$NON-NLS-1$
			}
			else
			{
				if (model instanceof Solution)
				{
					model = ((Solution) model).getDataModel();
				}
				if (model instanceof DataModel)
				{
					dataModel = (DataModel) model;
					viewModel = null;
					label = "data processor creation"; //$NON-NLS-1$
				}
				else
				{
					dataModel = null;
					viewModel = null;
				}
			}
		}
		else
		{
			// A non-String object type selects no target, and the label falls back to "element
			// creation".
			dataModel = null;
			viewModel = null;
		}
		if (label == null)
		{
			label = "element creation"; //$NON-NLS-1$
		}
		setLabel(label);
	}
	
	/**
	 * This only takes effect if called before execute, which passes the name to createView.
	 */
	public void setViewName(String name)
	{
		viewName = name;
	}
}
