package com.ti.dvt.gsb.command;

import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * A command that clones the edit parts of a clone request in their container.
 */
public interface ICloneCommand extends ICommand {
	/**
	 * @param model the model of the container the parts are cloned in
	 * @param request the clone request holding the parts to clone
	 */
	void setModel(Object model, ChangeBoundsRequest request);
}
