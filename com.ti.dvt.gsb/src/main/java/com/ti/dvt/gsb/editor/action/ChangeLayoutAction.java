package com.ti.dvt.gsb.editor.action;

import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.model.ILayoutModel;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A toggle action to enable Automatic Layout in the diagram.
 */
public class ChangeLayoutAction extends Action {

	private ILayoutModel layoutModel;

	/**
	 * Creates a new ChangeLayoutAction and initializes its text, tooltip and image.
	 */
	public ChangeLayoutAction() {
		super("Automatic Layout", IAction.AS_CHECK_BOX);
		setToolTipText("Toggle Automatic Layout");
		setId(getClass().getName());
		setImageDescriptor(ImageDescriptor.createFromFile(GsbPlugin.class, "icons/layout.gif"));
		// The box starts checked until setLayoutModel supplies the model's real state.
		setChecked(true);
	}
	
	/*
	 * @see Action#run()
	 */
	public void run() {
		if (layoutModel == null) return;
		layoutModel.setAutoLayout(!layoutModel.getAutoLayout());
	}

	/**
	 * Passing null disables and unchecks the action. A model makes the check box mirror its
	 * auto-layout flag.
	 */
	public void setLayoutModel(ILayoutModel lm) {
		layoutModel = lm;
		if (layoutModel != null) {
			setEnabled(true);
			setChecked(layoutModel.getAutoLayout());
		} else {
			setEnabled(false);
			setChecked(false);
		}
	}

}
