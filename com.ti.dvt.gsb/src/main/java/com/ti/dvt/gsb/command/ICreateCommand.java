package com.ti.dvt.gsb.command;

import org.eclipse.gef.requests.CreateRequest;

/**
 * A command that creates the element a creation request asks for.
 */
public interface ICreateCommand extends ICommand {
	/**
	 * @param model the model of the container the element is created in
	 * @param request the request naming the new object's type and location
	 */
	void setModel(Object model, CreateRequest request);
}
