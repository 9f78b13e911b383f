package com.ti.dvt.solutioncontrol;

import com.ti.dvt.datamodel.controlpanel.ControlPanelModel;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Starts the plug-in with the workbench: its start reads the choice saved in the last session, and
 * once it is active the workbench creates the toolbar pulldown, whose init shows that choice.
 */
public class SolutionControlStartup implements IStartup {

	/**
	 * Loads the chosen solution into the plug-in's model on the UI thread, so the control panel acts
	 * on it again; with nothing chosen nothing is loaded.
	 */
	public void earlyStartup() {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				try {
					SolutionControlPlugin.getDefault().getControlPanelModel().loadSolution();
				} catch (ControlPanelModel.SolutionException e) {
					// nothing chosen, or its file cannot be read: the pulldown is chosen again
				}
			}
		});
	}
}
