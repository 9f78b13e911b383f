package com.ti.dvt.gsb.command;

import com.ti.dvt.gsb.GsbClipboard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.commands.Command;

/**
 * A command that copies a set of objects onto the GSB clipboard.
 */
public class CopyCommand extends Command implements PropertyChangeListener
{

	private List	editParts;

	/**
	 * Copying changes no model state, so there is nothing to undo.
	 */
	@Override
	public boolean canUndo()
	{
		return false;
	}

	/**
	 * Copies the editParts to the clipboard.
	 */
	@Override
	public void execute()
	{
		// The list is passed as stored. If setSelectedObject was never called, null reaches the
		// clipboard.
		GsbClipboard.set(editParts);
	}

	/**
	 * Sets the objects to be copied.
	 *
	 * @param selectedObject
	 *            The selected objects.
	 */
	public void setSelectedObject(List selectedObject)
	{
		this.editParts = selectedObject;
	}

	/**
	 * Tests whether the command is currently executable.
	 *
	 * @return true if the command can be executed.
	 */
	@Override
	public boolean canExecute()
	{
		return true;
	}

	/**
	 * Indicates that a property has changed.
	 *
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{

	}
}
