package com.ti.dvt.gsb.command;

import org.eclipse.gef.Request;

/**
 * Makes the command for a GEF request on a model; the editor sets one as the viewer property
 * ICommandFactory.class.toString().
 */
public interface ICommandFactory {
	/**
	 * @return the command for the request on the model, not yet given its model, or null when
	 *         the request has none
	 */
	ICommand createCommand(Object model, Request request);
}
