/*
 * Base for connection create, delete and reconnect commands: it records the connection, its two
 * ends with their end points and parents, and derives the undo label from which of these are set.
 */
package com.ti.dvt.gsb.command;

import org.eclipse.gef.commands.Command;

public class AbstractConnectionCommand extends Command implements IConnectionCommand {
	protected Object connection;
	
	protected Object source, target, sourceEndPoint, targetEndPoint, sourceParent, targetParent;
	

	
	protected AbstractConnectionCommand()		{	super();	}
	
	/**
	 * When a connection is already set, moving the source clears the target so only one end counts
	 * as moved; setConnection must therefore come first. Parents passed here overwrite those given
	 * to setConnection.
	 */
	public void setSource(Object connectionSource, Object sourceEndPoint, Object sourceParent)
	{
		if (connectionSource == null)	throw new IllegalArgumentException();
		
		if (connection != null) {
			target = null;
			targetEndPoint = null;
		}
		
		source = connectionSource;
		this.sourceEndPoint = sourceEndPoint;
		this.sourceParent = sourceParent;
		updateLabel();		
	}
	
	public void setTarget(Object connectionTarget, Object targertEndPoint, Object targetParent)
	{
		if (connectionTarget == null)	throw new IllegalArgumentException();
		
		if (connection != null) {
			source = null;
			sourceEndPoint = null;
		}
		
		this.target = connectionTarget;
		this.targetEndPoint = targertEndPoint;
		this.targetParent = targetParent;
		updateLabel();
	}
	
	public void setConnection(Object conn, Object sourceParent, Object targetParent)
	{
		if (conn == null)	throw new IllegalArgumentException();
		
		connection = conn;
		this.sourceParent = sourceParent;
		this.targetParent = targetParent;

		updateLabel();
	}
	
	void updateLabel() 
	{
		String label = null;
		
		// No connection means creation, and a connection with neither end set means deletion; e.g.
		// setConnection followed by setSource gives "move connection startpoint".
		if (connection == null)
			label = "connection creation";
		else if (source == null && target == null)
			label = "connection deletion";
		else if (source != null)
			label = "move connection startpoint";
		else if (target != null)
			label = "move connection endpoint";
		
		if (label == null)
			label = "connection";
		
		setLabel(label);
	}
}
