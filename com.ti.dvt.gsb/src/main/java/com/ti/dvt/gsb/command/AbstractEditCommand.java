/*
 * Base for edit commands: stores the edited model, its parent, the edited feature and the new and
 * old values for subclasses, with no null checks.
 */
package com.ti.dvt.gsb.command;

import org.eclipse.gef.commands.Command;

public class AbstractEditCommand extends Command implements IEditCommand
{
	protected Object model, modelParent, value, oldValue, editFeature;
	
	public void setModel(Object m, Object mParent, Object feature)
	{
		model = m;
		modelParent = mParent;
		editFeature = feature;
	}

	public void setValue(Object newVal)		{	value = newVal;	}
	
	public void setOldValue(Object oldVal)	{	oldValue = oldVal; }
}
