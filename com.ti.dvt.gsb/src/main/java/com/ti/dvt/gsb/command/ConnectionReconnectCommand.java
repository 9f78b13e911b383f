/*
 * Moves one end of an existing connection to a new endpoint and puts the saved end back on undo.
 * For a data-model connection the new port is looked up by the Integer endpoint index on the
 * processor, falling back to the inherited findOrMakeOutput or findOrMakeInput. For a view
 * connection the inherited reconnectSource or reconnectTarget helpers are used, always with the
 * view model taken from targetParent. execute saves the replaced end in exactly one of four
 * fields, and undo restores whichever field is non-null.
 */
package com.ti.dvt.gsb.command;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.ui.views.IConnection;
import com.ti.dvt.ui.views.IViewModel;

import org.eclipse.core.runtime.Status;

/**
 * Command to reconnect a dataflow connection between two GSB blocks.
 * This class inherits from the ConnectionCreateCommand, because most of the
 * functionality is the same.
 */
public class ConnectionReconnectCommand extends ConnectionCreateCommand
{
	/**
	 * Previous output end of a data-model connection; set only when the source end is moved, so
	 * null means the source was not touched.
	 */
	private IDataProcessor.IOutput	oldOutput;
	/**
	 * Previous input end of a data-model connection; set only when the target end is moved.
	 */
	private IDataProcessor.IInput	oldInput;

	/**
	 * Previous source id of a view connection; set only by a view source reconnect.
	 */
	private String	oldSource;
	/**
	 * Previous target id of a view connection; set only by a view target reconnect.
	 */
	private String	oldTarget;

	@Override
	public boolean canExecute()
	{
		// Only a target reconnect into a DataModel is vetted here: it fails only when neither the
		// index lookup nor findOrMakeInput yields an input. Every other case, including a source
		// reconnect, reports true.
		if (target != null && targetParent instanceof DataModel)
		{
			// reconnect target
			IDataProcessor.IInput input = null;
			// A non-Integer endpoint, or an index with no input, falls through to findOrMakeInput.
			if (targetEndPoint instanceof Integer)
			{
				int index = ((Integer) targetEndPoint).intValue();
				input = ((IDataProcessor) target).getInput(index);
			}
			if (input == null)
			{
				input = findOrMakeInput((IDataProcessor) target, (DataModel) targetParent);
			}
			if (input == null)
				return false;
		}
		return true;
	}

	@Override
	public void execute()
	{
		try
		{
			// While a debug session is on, nothing is changed and all four saved fields stay null.
			boolean debugSessionOn = GsbDebugManager.warnUser4DebugSession();
			if (debugSessionOn)
				return;

			// Exactly one end is expected to be set: a non-null source means the source moves,
			// otherwise the target moves. If both are null, no branch below matches.
			if (source == null || target == null)
			{
				if (connection instanceof DataModel.Connection)
				{
					if (source instanceof IDataProcessor && sourceParent instanceof DataModel)
					{
						// Reconnect source.
						IDataProcessor.IOutput output = null;

						if (sourceEndPoint instanceof Integer)
						{
							int index = ((Integer) sourceEndPoint).intValue();
							output = ((IDataProcessor) source).getOutput(index);
						}
						if (output == null)
						{
							output = findOrMakeOutput((IDataProcessor) source, (DataModel) sourceParent);
						}
						// The old end is read before setOutput replaces it, so undo can restore
						// it.
						oldOutput = ((DataModel.Connection) connection).getOutput();
						((DataModel.Connection) connection).setOutput(output);
					}
					else if (target instanceof IDataProcessor && targetParent instanceof DataModel)
					{
						// Reconnect target.
						IDataProcessor.IInput input = null;
						if (targetEndPoint instanceof Integer)
						{
							int index = ((Integer) targetEndPoint).intValue();
							input = ((IDataProcessor) target).getInput(index);
						}
						if (input == null)
						{
							input = findOrMakeInput((IDataProcessor) target, (DataModel) targetParent);
						}
						oldInput = ((DataModel.Connection) connection).getInput();
						((DataModel.Connection) connection).setInput(input);
					}
				}
				else if (connection instanceof IConnection && targetParent instanceof IViewModel)
				{
					// One of the endpoints is a view.
					if (source != null)
					{
						// Reconnect source.
						oldSource = (String) ((IConnection) connection).getSource();
						// The view model comes from targetParent even though the source end is
						// moved; the branch condition above guarantees that it is an IViewModel.
						reconnectSource((IConnection) connection, source, (IViewModel) targetParent);
					}
					else if (target instanceof String)
					{
						// Reconnect target.
						oldTarget = (String) ((IConnection) connection).getTarget();
						reconnectTarget((IConnection) connection, (String) target, (IViewModel) targetParent);
					}
				}
			}
		}
		catch (Throwable e)
		{
			// Failures are logged and not rethrown, so the command stack still treats the command
			// as executed.
			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in " + getLabel() + ": " + e.toString(), e);
		}
	}

	@Override
	public void undo()
	{
		try
		{
			// The end to restore is the one execute saved; an execute stopped by a debug session
			// saved none.
			if (connection instanceof DataModel.Connection)
			{
				// Output is checked before input and source before target, mirroring the branch
				// order in execute.
				if (oldOutput != null)
				{
					((DataModel.Connection) connection).setOutput(oldOutput);
				}
				else if (oldInput != null)
				{
					((DataModel.Connection) connection).setInput(oldInput);
				}
			}
			else if (connection instanceof IConnection)
			{
				if (oldSource != null)
				{
					reconnectSource((IConnection) connection, oldSource, (IViewModel) targetParent);
				}
				else if (oldTarget != null)
				{
					reconnectTarget((IConnection) connection, oldTarget, (IViewModel) targetParent);
				}
			}
		}
		catch (Throwable e)
		{
			GsbPlugin.getDefault().logThrow(Status.OK, "Fail in undo " + getLabel() + ": " + e.toString(), e);
		}
	}
}
