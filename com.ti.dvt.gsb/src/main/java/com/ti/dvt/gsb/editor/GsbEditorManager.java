/*
 * Keeps a static registry of the open GsbEditor instances, the one most recently activated, and
 * the solutions flagged as in memory, all fed by workbench part events. The single instance
 * listens to the part service of the active workbench window and to the workbench. partOpened adds
 * an editor, partActivated makes it the active one and notifies the registered GsbEditorListener
 * objects, and partClosed asks whether to close the editor's solution before removing the editor.
 * preShutdown sets a flag that turns that question off while the workbench closes. The last create
 * action and the last loaded solution are handed over once, because reading either one resets it.
 */
package com.ti.dvt.gsb.editor;

import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.datamodel.ui.RtaPlugin;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.editor.action.GsbEditorListener;
import com.ti.util.debug.ConsolePrinter;
import com.ti.util.ui.PartManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * this class track all active GsbEditor and the last active GsbEditor
 */
public class GsbEditorManager implements IPartListener2 , IWorkbenchListener {

	/**
	 * Created when the class loads, so an active workbench window must already exist at that point
	 * for the constructor to register its listeners (without a workbench it registers none).
	 */
	private static GsbEditorManager gsbEditorManager = new GsbEditorManager();
	/**
	 * Editors are added in partOpened and removed in partClosed through removeGsbEditor, and the
	 * lookups below scan this list in order.
	 */
	private static ArrayList<GsbEditor> gsbEditorList = new ArrayList<GsbEditor>();
	public static ArrayList<GsbEditor> nonPersistableGsbEditorList = new ArrayList<GsbEditor>();
	private static ArrayList<GsbEditorListener> gsbEditorListenerList = new ArrayList<GsbEditorListener>();
	
	private GsbEditor.GSB_EDITOR_CREATE_ACTION gsbEditorLastCreateAction;
	private Solution solutionLastLoaded = null;
	/**
	 * Set in partActivated and cleared when that same editor is removed, so it is null before any
	 * GsbEditor is activated and after the active one closes.
	 */
	private static GsbEditor activeGsbEditor = null;
	
	/**
	 * Set while partClosed shows its prompt and closes the solution, so any partClosed call that
	 * arrives during that time returns at once instead of prompting again.
	 */
	private static boolean closingActiveSolution = false;
	
	private static String lastPath;	
	
	private static ArrayList<Solution> inMemSolutionList = new ArrayList<Solution>();
	private GsbEditorManager() {
		if (PartManager.getActiveWorkbenchWindow() == null)
			return;
		PartManager.getActiveWorkbenchWindow().getPartService().addPartListener(this);
		PartManager.getWorkbench().addWorkbenchListener(this);
	}
	
	public static GsbEditorManager getDefault() {
		return gsbEditorManager;
	}
	
	public static void addGsbEditor(GsbEditor gsbEditor) {
		gsbEditorList.add(gsbEditor);
	}
	
	public static boolean removeGsbEditor(GsbEditor gsbEditor) {
		boolean removed = false;
		
		removed = gsbEditorList.remove(gsbEditor);
		// Clearing the active editor stops getActiveGsbSolution from returning the solution of an
		// editor that is no longer open.
		if (activeGsbEditor == gsbEditor)
			activeGsbEditor = null;
		
		ConsolePrinter.print("removeGsbEditor--- gsbEditorList.size=" + gsbEditorList.size());
		return removed;
	}
	public static GsbEditor getActiveGsbEditor() {

		return activeGsbEditor;
	}
	
	public static Solution getActiveGsbSolution() {
		System.out.println("getActiveGsbSolution: " + activeGsbEditor);
		return activeGsbEditor == null ? null : activeGsbEditor.getSolution();
	}
	public void setGsbEditorLastCreateAction(GsbEditor.GSB_EDITOR_CREATE_ACTION gsbEditorLastCreateAction) {
		this.gsbEditorLastCreateAction = gsbEditorLastCreateAction;
	}

	public GsbEditor.GSB_EDITOR_CREATE_ACTION getGsbEditorLastCreateAction() {
		// The value is read once: the stored action is replaced by NO_ACTION, so a second call
		// with no new set in between returns NO_ACTION.
		GsbEditor.GSB_EDITOR_CREATE_ACTION value = this.gsbEditorLastCreateAction;
		this.gsbEditorLastCreateAction = GsbEditor.GSB_EDITOR_CREATE_ACTION.NO_ACTION;
		return value;
	}

	public static boolean isSolutionInEditor(Solution sol){
		// Matches on absolute name, so a different Solution object with the same absolute name
		// counts as open. Editors without a solution are skipped, but sol itself must not be null
		// once an editor with a solution is reached.
		for (Iterator iterator = gsbEditorList.iterator(); iterator.hasNext();) {
			GsbEditor gsbEditor = (GsbEditor) iterator.next();
			if (gsbEditor.getSolution() != null
					&& gsbEditor.getSolution().getAbsoluteName().equals(sol.getAbsoluteName()))
				return true;
		}
		return false;		
	}

	
	public static boolean isFileInEditor(String file){
		// The file must equal the solution's absolute name followed by ".sol"; for example, an
		// editor whose solution has the absolute name "proj/a" matches "proj/a.sol" but not
		// "proj/a".
		for (GsbEditor gsbEditor : gsbEditorList) {
			if (gsbEditor.getSolution() != null){
				ConsolePrinter.print("comparing: " + file + " and \n\t"  + gsbEditor.getSolution().getAbsoluteName() + ".sol");
				if (file.equals(gsbEditor.getSolution().getAbsoluteName() + ".sol"))
						return true;
			}
		}
		return false;		
	}
	
	/**
	 * save the last file path of solution so that subsequent call to 
	 * getLastFilePath returns it first.
	 * @param newLastPath
	 */
	public static void setLastFilePath(String newLastPath) {
		lastPath = newLastPath;
	}
	/**
	 * Tries each source in turn and returns the first non-empty path: the one saved by
	 * setLastFilePath, then the active solution's path, then the "soulutionSearchPath" preference
	 * of RtaPlugin. Solution.getDefaultPath() comes last and is returned without a check.
	 */
	public static String getLastFilePath() {
		if (lastPath != null && lastPath.length() > 0) {
			return lastPath;
		}
		String path = null;
		Solution sol = SolutionManager.getDefault().getActiveSolution();
		if (sol != null) {
			path = sol.getPath();
			if (path != null && path.length() > 0)
				return path;
		}
		path = RtaPlugin.getDefault().getPreferenceStore().getString("soulutionSearchPath");
		if (path != null && path.length() > 0)
			return path;
		path = Solution.getDefaultPath();
		return path;
	}

	public void partActivated(IWorkbenchPartReference partRef) {
		// getPart(false) does not create a part that is not yet built; it returns null in that
		// case, and the instanceof test skips it.
		IWorkbenchPart part = partRef.getPart(false);
		if (part instanceof GsbEditor) {
			activeGsbEditor = (GsbEditor) part;
			for (GsbEditorListener gsbEditorListener : gsbEditorListenerList) {
				// Each listener is called in its own try, so one that throws a RuntimeException
				// does not keep the others from being notified.
				try {
					gsbEditorListener.onGsbEditorActivated(activeGsbEditor);
				} catch (RuntimeException e) {
				}
			}
		}
	}

	public static boolean addGsbEditorListener(GsbEditorListener gsbEditorListener) {
		return gsbEditorListenerList.add(gsbEditorListener);
	}

	public static boolean removeGsbEditorListener(GsbEditorListener gsbEditorListener) {
		return gsbEditorListenerList.remove(gsbEditorListener);
	}
	/**
	 * A part has been brought to the top.
	 */
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}
	/**
	 * A part has been closed.
	 */
	public void partClosed(IWorkbenchPartReference partRef) {
		// During shutdown, editors close with no question and are not removed from the list.
		if (isPreShutdown())
			return;
		IWorkbenchPart part = partRef.getPart(false);
		if (part instanceof GsbEditor) {
			if (closingActiveSolution)
				return;
			closingActiveSolution = true;
			GsbEditor gsbEditor = (GsbEditor) part;
			Solution sol = gsbEditor.getSolution();
				MessageBox messageDialog = new MessageBox(gsbEditor.getSite().getShell(), SWT.ICON_QUESTION
					| SWT.YES | SWT.NO );

			// With no solution, or a solution with no name, there is no question, but the editor
			// is still removed below.
			if (sol != null && sol.getName() != null) {

				messageDialog.setMessage("Do you want to close the solution: '" + sol.getName() + "'?                      ");
				messageDialog.setText("Existing GSB Editor)");
				try {
					int response = messageDialog.open();
					// Answering No keeps the solution loaded; only Yes closes it through
					// SolutionManager.
					if (response == SWT.NO) {
					}
					else if (response == SWT.YES) {
						if (sol != null)
							SolutionManager.getDefault().closeSolution(sol);
					}
				} catch (Exception ex) {
					GsbPlugin.getDefault().logThrow(Status.OK, "Fail in closing the solution: " + ex.toString(), ex);
				}
			}
			// Runs whatever the answer, so the registry drops the editor even when its solution
			// stays loaded.
			removeGsbEditor(gsbEditor);
			ConsolePrinter.print("GsbEditor partClosed & Removed=" + part);
			closingActiveSolution = false;
		}
	}
	/**
	 * A part has been deactivated.
	 */
	public void partDeactivated(IWorkbenchPartReference partRef) {
	}
	/**
	 * A part is being hidden.
	 */
	public void partHidden(IWorkbenchPartReference partRef) {
	}
	/**
	 * The input of the specified part has been changed.
	 */
	public void partInputChanged(IWorkbenchPartReference partRef) {
		IWorkbenchPart part = partRef.getPart(false);
		if (part instanceof GsbEditor) {
			ConsolePrinter.print("GsbEditor partInputChanged=" + part);
		}		
	}
	
	/**
	 * A part has been opened.
	 */
	public void partOpened(IWorkbenchPartReference partRef) {
		IWorkbenchPart part = partRef.getPart(false);
		if (part instanceof GsbEditor) {
			// Only editors whose part already exists reach the registry, because getPart(false)
			// returns null for the others.
			GsbEditorManager.addGsbEditor((GsbEditor) part);
			
			ConsolePrinter.print("GsbEditor partOpened / Added=" + part);
		}
	}
	/**
	 * A part is being shown in the presentation.
	 */
	public void partVisible(IWorkbenchPartReference partRef) {
	}

	public void setSolutionLastLoaded(Solution solutionLastLoaded) {
		this.solutionLastLoaded = solutionLastLoaded;
	}

	public Solution getSolutionLastLoaded() {
		// Read once, like the create action: returns the stored solution and clears the field to
		// null.
		Solution sol = solutionLastLoaded;
		solutionLastLoaded = null;
		return sol;
	}
	
	public static boolean addInMemSolution(Solution sol) {
		// This is a plain list, so the same solution can be added twice; a remove then drops only
		// one entry, and isInMemorySolution stays true until every copy is removed.
		return inMemSolutionList.add(sol);
	}

	public static boolean removeInMemSolution(Solution sol) {
		return inMemSolutionList.remove(sol);
	}
	
	public static boolean isInMemorySolution(Solution sol) {
		return inMemSolutionList.contains(sol);
	}
	private static boolean preShutdown = false;
	public void postShutdown(IWorkbench workbench) {
	}
	/**
	 * Marks the workbench as shutting down, so that closing GSB editors
	 * no longer asks whether to close their solutions.
	 */
	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		try {
			// Returning true never vetoes the shutdown. Nothing shown here resets the flag, which
			// is why isPreShutdown also asks the workbench whether it is closing.
			preShutdown = true;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return true;
	}
	public static boolean isPreShutdown() {
		// a shutdown that another listener or the save prompt stopped is over
		return preShutdown && (PartManager.getWorkbench() == null || PartManager.getWorkbench().isClosing());
	}

}
