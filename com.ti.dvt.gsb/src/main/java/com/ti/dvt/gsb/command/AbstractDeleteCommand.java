/*
 * Base for delete commands: holds flags for whether removal happened and whether deletion is
 * recursive, plus lists of source and target connections for subclasses.
 */
package com.ti.dvt.gsb.command;

import java.util.List;

import org.eclipse.gef.commands.Command;

public class AbstractDeleteCommand extends Command implements IDeleteCommand{

	protected boolean removed, recursive;
	
	
	protected List sourceConnections, targetConnections;
	
	public boolean canUndo() {		return this.removed;	}
	
	/**
	 * Rejects a null model or parent with IllegalArgumentException.
	 */
	public void setModel(Object model, Object modelParent) {
		if (model == null || modelParent == null) {
			throw new IllegalArgumentException();
		}
	}

	public void setRecursiveDelete(boolean recursiveDelete)	{		this.recursive = recursiveDelete;	}	
}
