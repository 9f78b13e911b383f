package com.ti.dvt.gsb.command;

/**
 * A command that creates, moves or deletes a connection. An end is given by its model, the end
 * point on it (an Integer port index or an anchor name) and the model that holds it.
 */
public interface IConnectionCommand extends ICommand {
	void setSource(Object connectionSource, Object sourceEndPoint, Object sourceParent);

	void setTarget(Object connectionTarget, Object targetEndPoint, Object targetParent);

	/**
	 * Names the existing connection to move or delete, with the models that hold its ends.
	 */
	void setConnection(Object connection, Object sourceParent, Object targetParent);
}
