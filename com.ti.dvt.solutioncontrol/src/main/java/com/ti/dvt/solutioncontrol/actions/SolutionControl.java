/*
 * Drives a toolbar pulldown that picks a solution one level at a time and then loads the chosen
 * solution into the control panel. Each action id ends in "#<level>", and that level decides which
 * entry of the selection map the menu edits and which UNKNOWN label it shows. The selection map
 * (level to chosen child index, -1 for none) and the actions map (level to toolbar action) are
 * static, so all delegate instances and the plug-in's save and load share them. Choosing a menu
 * item records its index and resets deeper levels. It then saves state, changes the model path and
 * reloads the solution on the UI thread.
 */
package com.ti.dvt.solutioncontrol.actions;

import com.ti.dvt.datamodel.controlpanel.ControlPanelModel;
import com.ti.dvt.datamodel.controlpanel.ControlPanelView;
import com.ti.dvt.solutioncontrol.SolutionControlPlugin;
import com.ti.dvt.ui.views.core.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

public class SolutionControl implements IWorkbenchWindowPulldownDelegate,
		IActionDelegate2 {

	/**
	 * init only labels its action once the selection map holds exactly this many entries.
	 */
	public static int MAX_LEVELS = 1;
	/**
	 * Indexed by level, so a level must be 0, 1 or 2.
	 */
	public static String[] UNKNOWN = { "[Select Solution]", "[Select Feature]",
			"[Select Mode]" };
	/**
	 * The plug-in writes this map to cp.xml and reads it back, so selections survive a restart.
	 */
	public static HashMap<Integer, Integer> selection = new HashMap<Integer, Integer>();
	static HashMap<Integer, IAction> actions = new HashMap<Integer, IAction>();
	private int level;
	private Menu oldMenu = null;
	/**
	 * Taken from the plug-in once, in the constructor; updateControlPanelView fetches it again.
	 */
	private ControlPanelModel controlPanelModel;

	public SolutionControl() {
		controlPanelModel = SolutionControlPlugin.getDefault()
				.getControlPanelModel();
	}

	public void dispose() {
		if (oldMenu != null)
			oldMenu.dispose();

	}

	public void init(IWorkbenchWindow window) {

	}

	public void run(IAction action) {
		String actionId = action.getId();
		// Parses the text after the first '#'. An id ending in "#1" gives level 1; with no '#',
		// indexOf returns -1 and the whole id is parsed.
		this.level = Integer.valueOf(actionId.substring(actionId.indexOf("#")+1));
	}

	public void selectionChanged(IAction action, ISelection selection) {
		String actionId = action.getId();
		this.level = Integer.valueOf(actionId.substring(actionId.indexOf("#")+1));
	}

	public Menu getMenu(Control parent) {

		// Only one menu per delegate exists at a time, so the previous one is disposed before a
		// new one is built.
		if (oldMenu != null)
			oldMenu.dispose();
		Menu parentMenu = new Menu(parent);
		oldMenu = parentMenu;
		
		// The path holds the chosen index of every level above this one, with 0 for a level that
		// has none. For level 0 it is empty and asks for the top-level entries.
		int path[] = new int[level];
		for (int i = 0; i < level; i++) {
			if(selection.containsKey(i))
				path[i] = selection.get(i);
			else
				path[i] = 0;
		}
		
		ArrayList<ControlPanelModel.TreeNode> nodes = controlPanelModel.getToolbarChildren(path);

		// Without children, no menu is shown.
		if (nodes == null)
			return null;

		// add the no selection item
		IAction noAction = new Action(UNKNOWN[level]) {
			public void run() {
				// Clearing a level also sets the model path to {-1} and resets the selection and
				// label of every deeper level. Unlike choosing an item, it does not reload the
				// view.
				selection.put(level, -1);
				SolutionControlPlugin.getDefault().getControlPanelModel().setPath(new int[] { -1 });
				actions.get(level).setText(UNKNOWN[level]);
				for (int i = level + 1; i < actions.size(); i++) {
					selection.put(i, -1);
					actions.get(i).setText(UNKNOWN[i]);
				}

			}
		};
		noAction.setId("-1");
		addToMenu(parentMenu, noAction);
		// add the actual menu items
		for (int i = 0; i < nodes.size(); i++) {

			IAction itemAction = new Action(nodes.get(i).getName()) {
				public void run() {
					// The check returns early for the id -1; item ids set below start at 0.
					if (new Integer(getId()).intValue() == -1)
						return;
					selection.put(level, new Integer(getId()));
					actions.get(level).setText(getText());

					// Deeper choices depend on this one, so they are reset to -1 and their labels
					// to the placeholder.
					for (int i = level + 1; i < actions.size(); i++) {
						actions.get(i).setText(UNKNOWN[i]);
						selection.put(i, -1);
					}
					updateControlPanelView();
				}
			};

			// The id is the child's position in the list from getToolbarChildren, and run stores
			// it as the selection for this level.
			itemAction.setId(String.valueOf(i));
			addToMenu(parentMenu, itemAction);
		}

		return parentMenu;
	}

	private void addToMenu(Menu parentMenu, IAction itemAction) {
		StringBuffer label = new StringBuffer();
		label.append(itemAction.getText());
		itemAction.setText(label.toString());
		ActionContributionItem item = new ActionContributionItem(itemAction);
		// An index of -1 appends the item at the end of the menu.
		item.fill(parentMenu, -1);
	}

	public void init(IAction action) {
		String actionIdString = action.getId();
		// Same level parsing as in run.
		int actionLevel = Integer.valueOf(actionIdString.substring(actionIdString.indexOf("#")+1));
		actions.put(actionLevel, action);
		// initialize the hash map here
		for (int i = 0; i < actionLevel; i++)
			if (!selection.containsKey(i))
				selection.put(i, -1);
		// Example with level 0 and a restored selection {0=2}: the path is empty, and the label
		// becomes the name of the third top-level child. With {0=-1}, the label is "[Select
		// Solution]".
		if (selection.size() == MAX_LEVELS) {
			int path[] = new int[actionLevel];
			for (int i = 0; i < path.length; i++) {
				// A level holding -1 leaves its path slot at 0.
				if(!(selection.get(i) == -1))
					path[i] = selection.get(i);
			}
			
			if ( controlPanelModel.getToolbarChildren(path) == null
					|| selection.get(actionLevel) == -1) {
				action.setText(UNKNOWN[actionLevel]);
			} else {
				action.setText(controlPanelModel.getToolbarChildren(path).get(
						selection.get(actionLevel)).getName());
			}
		}
	}

	public void runWithEvent(IAction action, Event event) {
	}
	
	private void updateControlPanelView() {
		// The plug-in replaces its model when it reloads its saved state.
		controlPanelModel = SolutionControlPlugin.getDefault().getControlPanelModel();
		
		// count the leading levels that have a selection
		int numSelections = 0;
		// Example: selection {0=2, 1=-1} stops at level 1, so the path is [2].
		for (; numSelections < selection.size(); numSelections++) {
			if(selection.get(numSelections) == -1) break;
		}
			
		//get the selected solution
		int [] path = new int[numSelections];
		for (int i = 0; i < numSelections; i++) {
			path[i] = selection.get(i);
		}
		
		//write the state info of the control panel view before the solution changes
		IWorkbenchWindow window = SolutionControlPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
		IViewReference[] refrences = window.getActivePage().getViewReferences();
		for (int j = 0; j < refrences.length; j++) {
			if(refrences[j].getView(false) instanceof ControlPanelView){
				ControlPanelView controlPanelView = (ControlPanelView)refrences[j].getView(false);
				
				//Save the previous state of the opened control panel view
				controlPanelView.writeImportantState();
				break;
			}
		}
		
		//Save the state of the control panel after the solution menu selections
		SolutionControlPlugin.getDefault().writeImportantState();
		
		//notify the controlPanelModel about changes in the solution list path
		controlPanelModel.setPath(path);
		
		
		if(window == null)
			window = SolutionControlPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
		
		ControlPanelView controlPanelView = null;
		for (int i = 0; i < refrences.length; i++) {
			// Only a docked view whose primary id is the default control panel id is updated here;
			// a fast view is skipped.
			if(ViewManager.extractPrimaryId(refrences[i].getId()).equals(ControlPanelModel.CONTROLPANEL_VIEW_ID) && !refrences[i].isFastView()){
				controlPanelView = (ControlPanelView)refrences[i].getView(false);
			}
		}
					
		if (controlPanelView != null)
			controlPanelView.update();
		
		//load the solution and show the relevant control panel view on the UI thread
		Shell shell = window.getShell();
		shell.getDisplay().asyncExec(new Runnable() {
			public void run () {
				String cpView = controlPanelModel.findControlPanelView();
				if (cpView == null || cpView.length()==0) {
					cpView = ControlPanelModel.CONTROLPANEL_VIEW_ID;
				}
				IWorkbenchWindow window = SolutionControlPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
				
				try {
					// Loading uses the path computed above. A SolutionException skips the state
					// restore, but the finally block still shows the view.
					controlPanelModel.setPath(path);
					controlPanelModel.loadSolution();
					
					//restore the previous state of the control panel
					IViewReference[] refrences = window.getActivePage().getViewReferences();
					for (int j = 0; j < refrences.length; j++) {
						if(refrences[j].getView(false) instanceof ControlPanelView){
							ControlPanelView controlPanelView = (ControlPanelView)refrences[j].getView(false);
							controlPanelView.readImportantState();
							break;
						}
					}
					//Reload the saved state of the control panel
					SolutionControlPlugin.getDefault().readStateFromFile();
					
				} catch (ControlPanelModel.SolutionException e) {
					MessageDialog.openError(shell, "Problems loading Solution",  e.getMessage());
				}
				finally{
					ControlPanelModel.showView(cpView, window);
					controlPanelModel.update(cpView);
				}
			}
		});
		
	}
}
