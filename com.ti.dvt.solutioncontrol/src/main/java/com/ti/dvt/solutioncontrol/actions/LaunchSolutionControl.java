/*
 * Toolbar action that brings up the control panel view for the model's current solution. If the
 * model has no solution, it shows a warning that names the preference page for the current mode
 * (CCS or DVT) and stops. Otherwise it asks the model for a view id, and falls back to the default
 * control panel view id when that id is null or empty.
 */
package com.ti.dvt.solutioncontrol.actions;

import com.ti.dvt.datamodel.controlpanel.ControlPanelModel;
import com.ti.dvt.solutioncontrol.SolutionControlPlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

public class LaunchSolutionControl implements IWorkbenchWindowActionDelegate {
	
	ISelection selection;
	
	public void run(IAction action) {
		run();
	}
	/**
	 * Static so other code can open the view without an action instance. It needs the plug-in to
	 * be started and a workbench window to be active.
	 */
	public static void run() {
		IWorkbench wb = SolutionControlPlugin.getDefault().getWorkbench();
		IWorkbenchWindow window = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		ControlPanelModel cpModel = SolutionControlPlugin.getDefault().getControlPanelModel();
		if (cpModel.getSolution() == null ){ 
			String preferenceString = "DVT";
			if(ControlPanelModel.CCS) preferenceString="CCS/Advanced Tools";
			MessageDialog.openWarning(window.getShell(), "Select a Solution", "Please choose a solution from the drop down next to the control panel button first.\n\n" +
					"If you don't see the right solution name under the drop down, please change the \"Solution search path\" from " 
					+ preferenceString + " preferences (Window->Preferences->" + preferenceString + ") and restart.");
			return;
		}
		
		//get the id of the control panel view
		String cpView = cpModel.findControlPanelView();
		if (cpView == null || cpView.length()==0) {
			cpView = ControlPanelModel.CONTROLPANEL_VIEW_ID;
		}
		
		try {
			page.showView(cpView, null, IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e) {
			// A view that fails to open is reported in an error dialog instead of passing the
			// exception on to the caller.
			ErrorDialog.openError(window.getShell(), "Problems Showing View " + cpView, e.getMessage(), e.getStatus());
		}

	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

	public void dispose() {
	}
	public void init(IWorkbenchWindow window) {
	}
}
