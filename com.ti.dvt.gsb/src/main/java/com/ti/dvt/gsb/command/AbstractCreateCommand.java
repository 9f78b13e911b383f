/*
 * Base for creation commands: keeps the GEF create request and allows undo only once a subclass
 * sets added.
 */
package com.ti.dvt.gsb.command;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

public class AbstractCreateCommand extends Command implements ICreateCommand
{
	protected CreateRequest request;
	protected boolean added;
	
	public boolean canUndo()	{ return this.added; }

	public void setModel(Object model, CreateRequest request)
	{
		// Both arguments must be non-null; only the request is kept.
		if((model == null) || (request == null))
		{
			throw new IllegalArgumentException();
		}
		else
		{
			this.request = request;
		}
	}
}
