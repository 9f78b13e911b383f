package com.ti.dvt.gsb.command;

/**
 * A command that sets an edited value (a name, a label text) of an element.
 */
public interface IEditCommand extends ICommand {
	/**
	 * @param feature the direct-edit feature of the request, if any
	 */
	void setModel(Object model, Object modelParent, Object feature);

	void setValue(Object newValue);
}
