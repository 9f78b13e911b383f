package com.ti.dvt.gsb.command;

/**
 * A command that deletes an element from the model that holds it.
 */
public interface IDeleteCommand extends ICommand {
	void setModel(Object model, Object modelParent);

	/**
	 * @param recursiveDelete whether what hangs on the element (its connections) goes with it
	 */
	void setRecursiveDelete(boolean recursiveDelete);
}
