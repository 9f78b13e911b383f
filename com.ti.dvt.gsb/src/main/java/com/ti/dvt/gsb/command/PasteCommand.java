package com.ti.dvt.gsb.command;

import com.ti.dvt.gsb.policy.SocratesPolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;

/**
 * A command that pastes the edit parts copied onto the GSB clipboard: each copied processor or
 * view is cloned, through its own clone policy, into the solution it was copied from.
 */
public class PasteCommand extends Command implements PropertyChangeListener
{
	private List	editParts;

	/**
	 * The clones cannot be undone, as a clone cannot.
	 */
	@Override
	public boolean canUndo()
	{
		return false;
	}

	/**
	 * Clones each copied part that is not a connection.
	 */
	@Override
	public void execute()
	{
		GroupRequest request = new GroupRequest(SocratesPolicy.REQ_CLONE);
		request.setEditParts(editParts);
		for (Object part : editParts)
		{
			if (!(part instanceof EditPart) || part instanceof ConnectionEditPart)
				continue;
			Command cmd = ((EditPart) part).getCommand(request);
			if (cmd != null && cmd.canExecute())
				cmd.execute();
		}
	}

	/**
	 * Sets the copied edit parts to paste.
	 *
	 * @param selectedObject
	 *            the edit parts on the clipboard
	 */
	public void setSelectedObject(List selectedObject)
	{
		this.editParts = selectedObject;
	}

	/**
	 * Indicates that a property has changed.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
	}
}
