package com.ti.dvt.gsb.editor;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.core.IFlowControl;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.datamodel.solution.SolutionManager;
import com.ti.dvt.datamodel.ui.DataSourceJob;
import com.ti.dvt.datamodel.ui.Logger;
import com.ti.dvt.gsb.GsbPlugin;
import com.ti.dvt.gsb.debug.ConnectionDebugInformation;
import com.ti.dvt.gsb.debug.GsbDebugManager;
import com.ti.dvt.gsb.dialog.OpenInMemorySolutionDialog;
import com.ti.dvt.gsb.editparts.BaseConnEditPart;
import com.ti.util.debug.ConsolePrinter;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Basic implementation of GSB actions
 * Mostly handles the fact that there can be more than one actions.
 * Note that the actions are not editor dependent.
 * But actions most of the time apply to the active editor.
 */
public class GsbEditorAction implements IWorkbenchWindowActionDelegate {
    /**
     * Maps each action id to its action, shared by every instance of this delegate. An action is
     * added only when it first runs, so getAction() returns null for any button that has not been
     * pressed yet.
     */
    static HashMap<String, IAction> actions = new HashMap<String, IAction>();
    private static int untitled = 1;

    private IWorkbenchWindow window;

    @Override
    public void dispose() {
    }

    @Override
    public void init(IWorkbenchWindow wbw) {
	window = wbw;
    }

    @Override
    public void run(IAction action) {
	// Registering the action here is what lets start, step, halt and reset later enable or disable
	// their sibling buttons through getAction().
	if (actions.get(action.getId()) == null) {
	    actions.put(action.getId(), action);
	}
	String actionId = action.getId();

	Solution sol;
	Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();

	// ###########################################################
	// Create a new solution in Memory and load it in the editor
	// ###########################################################
	if (actionId.endsWith(":new")) {
	    ConsolePrinter.print("---Editing new Solution");

	    sol = createNewSolution(shell);
	    if (sol == null) {
		return;
	    }
	    GsbEditorManager.getDefault().setSolutionLastLoaded(sol);//remember this solution's editor
	    loadTheEditor(sol, GsbEditor.GSB_EDITOR_CREATE_ACTION.NEW_SOLUTION);
	}

	// ###########################################################
	// Load an existing solution to the editor
	// ###########################################################
	else if (actionId.endsWith(":existing")) {
	    ConsolePrinter.print("Editing Existing Solution");
	    sol = loadExistingSolution(shell);
	    if (sol == null) {
		return;
	    }

	    loadTheEditor(sol, GsbEditor.GSB_EDITOR_CREATE_ACTION.EXISTING_SOLUTION);
	}

	// ###########################################################
	// Load an in Memory solution to the editor
	// ###########################################################
	else if (actionId.endsWith(":loaded")) {
	    ConsolePrinter.print("---Editing Loaded Solution");
	    sol = loadMemorySolution(shell);
	    if (sol == null) {
		return;
	    }
	    // The in-memory solution is registered with the manager before its editor opens.
	    GsbEditorManager.addInMemSolution(sol);
	    loadTheEditor(sol, GsbEditor.GSB_EDITOR_CREATE_ACTION.LOADED_SOLUTION);
	}
	// ###########################################################
	// Save an open solution
	// ###########################################################
	else if (actionId.endsWith(":save")) {
	    ConsolePrinter.print("---Saving Solution");
	    save();
	} 
	// ###########################################################
	// Save an open solution in to disk
	// ###########################################################
	else if (actionId.endsWith(":saveas")) {
	    ConsolePrinter.print("---Saving as Solution");
	    saveAs(window.getShell());
	}
	// ###########################################################
	// Close action
	// ###########################################################
	else if (actionId.endsWith(":close")) {
	    ConsolePrinter.print("---Closing Solution");
	    close();
	}
	// ###########################################################
	// Start a solution
	// ###########################################################
	else if (actionId.endsWith(":start")) {
	    ConsolePrinter.print("---start Solution");
	    start(action);
	}
	// ###########################################################
	// Step a solution
	// ###########################################################
	else if (actionId.endsWith(":step")) {
	    ConsolePrinter.print("---step Solution");
	    step(action);
	}
	// ###########################################################
	// Halt a solution
	// ###########################################################
	else if (actionId.endsWith(":stop")) {
	    ConsolePrinter.print("---stop Solution");
	    halt(action);
	}
	// ###########################################################
	// reset a solution
	// ###########################################################
	else if (actionId.endsWith(":reset")) {
	    ConsolePrinter.print("---reset Solution");
	    reset(action);
	}
	// ###########################################################
	// Unknown
	// ###########################################################
	else {
	    System.err.println(">>> Action not implemented:" + actionId);
	    return;
	}
    }

    /**
     * This is a wrapper to the editor loaded and link it to the solution
     * @param sol
     * @param gsbEditorLastCreateAction
     */
    private void loadTheEditor(Solution sol, GsbEditor.GSB_EDITOR_CREATE_ACTION gsbEditorLastCreateAction) {
	//save the last used values allowing the editor to use them
	GsbEditorManager.getDefault().setSolutionLastLoaded(sol);
	// Both values must be stored before openEditor(), because the editor reads the last loaded
	// solution and create action from the manager while it initialises.
	GsbEditorManager.getDefault().setGsbEditorLastCreateAction(gsbEditorLastCreateAction);
	try {	    
	    IEditorPart editorPart = ((window.getActivePage()).openEditor(new PathEditorInput(sol.getPath(), sol.getName()), "com.ti.dvt.gsb.editor.GsbEditor"));
	    // An editor already open on the input takes no new input, so the action is not left for the next editor.
	    GsbEditorManager.getDefault().setGsbEditorLastCreateAction(GsbEditor.GSB_EDITOR_CREATE_ACTION.NO_ACTION);
	    if(editorPart instanceof GsbEditor){
		IEditorInput input = editorPart.getEditorInput();
		String name = (input != null)?input.getName():null;
		// An editor that opens with a null or empty input name is closed without prompting to
		// save.
		if(name == null || name.length() == 0){
		    // erase this use less editor
		    window.getActivePage().closeEditor(editorPart, false);		    
		}
	    }

	} catch (PartInitException e) {
	    GsbPlugin.getDefault().logThrow(Status.OK, "Fail in opening the editor: " + e.toString(), e);
	}
    }

    /*
     * Method declared on IActionDelegate
     */
    @Override
    public void selectionChanged(IAction action, ISelection selection) {
    }

    
    /*
     * Actions
     */
    private void save() {
	// A true result means a debug session is active and the user was warned, so nothing is saved.
	boolean debugSessionOn = GsbDebugManager.warnUser4DebugSession();
	if(debugSessionOn){
	    return;
	}
	GsbEditor activeGsbEditor = GsbEditorManager.getActiveGsbEditor();
	if(activeGsbEditor == null){
	    return;
	}
	activeGsbEditor.doSave(null);
    }

    /**
     * This is a SAVE AS,
     * assumes the solution is the one of the active editor
     * @param shell
     */
    public static void saveAs(Shell shell) {
	boolean debugSessionOn = GsbDebugManager.warnUser4DebugSession();
	if(debugSessionOn){
	    return;
	}
	FileDialog dialog = new FileDialog(shell, SWT.SAVE);
	dialog.setFilterExtensions(getFileFilters());
	dialog.setFilterPath(GsbEditorManager.getLastFilePath());
	dialog.open();
	String filename = dialog.getFileName();
	// An empty file name means the dialog was cancelled or nothing was chosen, and nothing is
	// saved.
	if (!filename.equalsIgnoreCase("")) {
	    if(!filename.endsWith(Solution.defaultExtension)){
		MessageDialog.openInformation(shell, "Save Solution", "File must ends with " + Solution.defaultExtension);
		return;
	    }
	    // save the filename without it's extension
	    String name = filename.substring(0, filename.lastIndexOf(Solution.defaultExtension));

	    String path = dialog.getFilterPath();
	    GsbEditorManager.setLastFilePath(path); // used ne next time open
	    String fullFileName = path + File.separator + filename;
	    File tobeFile = new File(fullFileName);
	    if (tobeFile.exists()) {
		// file exists, warn the user
		if (!MessageDialog.openQuestion(shell, "Save As", fullFileName + " already exists.\n" + "Do you want to replace it?")) {
		    // he don't want to replace it
		    return;
		}
	    }
	    // We can safely save it
	    GsbEditor activeGsbEditor = GsbEditorManager.getActiveGsbEditor();
	    // get the solution from the editor connected to that solution
	    Solution sol = activeGsbEditor == null ? null : activeGsbEditor.getSolution();
	    if (sol != null) {
		try {
		    // The path must be set before saveAs(), which receives only the base name.
		    sol.setPath(path);
		    sol.saveAs(name);
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		    MessageDialog.openError(shell, "Error saving the Solution", e.getMessage());
		}
	    }
	}
    }

    public void close() {
	    GsbEditor editor = GsbEditorManager.getActiveGsbEditor();
	    if (editor != null) {
		editor.getSite().getPage().closeEditor(editor, true);
	    }
	}

    private void start(IAction action) {
	GsbEditor activeGsbEditor = GsbEditorManager.getActiveGsbEditor();
	if(activeGsbEditor == null){
	    return;	
	}
	// get the solution
	Solution sol = activeGsbEditor.getSolution();

	if (sol != null) {
	    // When no probing is required, leftover probes from an earlier step are removed so a plain
	    // run does not stop at them.
	    if (GsbDebugManager.isSolutionRequiringProbing(sol)) {
		sol.getDataModel().probeAll();
	    } else {
		// remove any probe if loaded
		sol.getDataModel().removeAllProbes();
	    }
	    // Jobs are scheduled only on a fresh start. A running solution is paused at a probe, and
	    // releasing its thread continues it.
	    if (!sol.isRunning()) {
		// attach them to scheduler and listener
		scheduleJobs(sol.getDataModel());
		// regular start the solution
		sol.run();
	    } else {
		// The paused connection is unmarked before the thread resumes, so the view no longer shows
		// the old stop point.
		removeConnectionHighlighting(sol);
		resumeSolutionHaltedThread(sol);
	    }

	    // enable other buttons but me
	    IAction x = getAction("stop");
	    // Stop and reset are enabled only if they have already been registered in the actions map.
	    if (x != null) {
		x.setEnabled(true);
	    }
	    x = getAction("reset");
	    if (x != null) {
		x.setEnabled(true);
	    }
	}
    }

    private void step(IAction action) {
	GsbEditor activeGsbEditor = GsbEditorManager.getActiveGsbEditor();
	if(activeGsbEditor == null){
	    return;
	}
	// get the solution
	Solution sol = activeGsbEditor.getSolution();
	// Stepping always probes every processor and registers the solution for stepping, so it stops
	// at the next probe.
	if (sol != null) {
	    // make sure all processor are probed
	    sol.getDataModel().probeAll();

	    // step and show column position
	    GsbDebugManager.addProbePointListener2Solution(sol);
	    GsbDebugManager.addSolution2StepActionList(sol);

	    if (!sol.isRunning()) {
		// attach them to scheduler and listener, as start does
		scheduleJobs(sol.getDataModel());
		// start solution
		sol.run();
	    } else {
		// get rid of yellow color here
		removeConnectionHighlighting(sol);
		// resume the solution
		resumeSolutionHaltedThread(sol);
	    }

	    // enable other buttons but me
	    IAction x = getAction("stop");
	    if (x != null) {
		x.setEnabled(true);
	    }
	    x = getAction("reset");
	    if (x != null) {
		x.setEnabled(true);
	    }
	}
    }

    private void halt(IAction action) {
	GsbEditor activeGsbEditor = GsbEditorManager.getActiveGsbEditor();
	if(activeGsbEditor == null){
	    return;
	}
	// get the solution
	Solution sol = activeGsbEditor.getSolution();
	if (sol != null) {
	    if (sol.isRunning()) {
		if(GsbDebugManager.getSolutionBreakPointList(sol)!=null){
		    for (ConnectionDebugInformation info : GsbDebugManager.getSolutionBreakPointList(sol)) {
		    }
		}
		sol.getDataModel().removeAllProbes();
		// halt solution
		sol.halt();
		//
		// Release the thread: halted and unprobed, it delivers the paused record and ends
		//
		resumeSolutionHaltedThread(sol);
		// Highlighting is cleared only after the solution has really stopped, so a late pause
		// cannot leave a connection marked.
		waitForSolution2Stop(sol);
		// remove me the view when the solution is being halted from a paused state
		removeConnectionHighlighting(sol);

		// enable other buttons but me
		IAction x = getAction("reset");
		if (x != null) {
		    x.setEnabled(true);
		}
		// Halt disables itself and leaves reset enabled. Reset in turn disables itself and stop.
		action.setEnabled(false);
	    }
	}
    }

    /**
     * According to JavaDoc, the parameter is in milliseconds
     * @param timeInMs
     */
    private void threadWait(int timeInMs){
	try {
	    Thread.sleep(timeInMs);
	} catch (InterruptedException e) {
	    e.printStackTrace();
	}
	
    }
    private void reset(IAction action) {
	GsbEditor activeGsbEditor = GsbEditorManager.getActiveGsbEditor();
	if(activeGsbEditor == null){
	    return;
	}
	// get the solution
	Solution sol = activeGsbEditor.getSolution();
	if (sol != null) {
	    sol.getDataModel().removeAllProbes();
	    // resumes from a suspended thread if that's the case
	    resumeSolutionHaltedThread(sol);
	    // stop the thread right now
	    if (sol.isRunning()) {
		sol.halt();
	    }

	    // Jobs and solution state are reset only after the solution has stopped, so no running
	    // source still holds its progress adapter.
	    waitForSolution2Stop(sol);

	    // reset the progress of all source jobs
	    resetJobs(sol.getDataModel());
	    // ready to run
	    sol.reset();
	    // get rid of yellow or column position coloring here
	    removeConnectionHighlighting(sol);

	    // disable my self
	    action.setEnabled(false);
	    // disable stop button
	    IAction x = getAction("stop");
	    if (x != null) {
		x.setEnabled(false);
	    }

	}
    }

    /**
     * A thread parked at a probe is resumed by interrupting it. It is unregistered at once, so a
     * second call returns false instead of interrupting again.
     */
    private boolean resumeSolutionHaltedThread(Solution sol) {
	Thread thread = GsbDebugManager.getSuspendedThread(sol);
	if (thread != null) {
	    //resume the suspended solution...stop immediately
	    thread.interrupt();
	    GsbDebugManager.removeSuspendedThread(sol);
	    return true;
	}
	return false;
    }

    private void waitForSolution2ReachBreakpoint(Solution sol){
	while (!resumeSolutionHaltedThread(sol)) {
	    try {
		Thread.sleep(10);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	}
    
    }
    
    /**
     * Waits until the given solution actually stops
     * @param sol
     */
    private void waitForSolution2Stop(Solution sol){
	// Polls every 10 ms on the calling thread and has no timeout. It returns only once isRunning()
	// reports false.
	while (sol.isRunning()) {
	    try {
		Thread.sleep(10);
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	}

    }
    
    private void removeConnectionHighlighting(Solution sol) {
	BaseConnEditPart baseConnEditPart = GsbDebugManager.getSuspendedConnection(sol);
	if (baseConnEditPart != null) {
	    baseConnEditPart.setPaused(false);
	    GsbDebugManager.removeSuspendedConnection(sol);
	}
    }

    /**
     * This opens a dialog to get the name and underline path to se the new solution
     */
    public static Solution createNewSolution(Shell shell) {
	Solution sol = null;
	String fileName = prompt4NewSolutionName(shell);
	if (fileName != null) {
		sol = SolutionManager.getDefault().createSolution(fileName);
	}
	return sol;
    }

    /**
     * This opens a dialog to choose a persistant solution and returns it
     */
    public static Solution loadExistingSolution(Shell shell) {
	Solution sol = null;
	FileDialog dialog = new FileDialog(shell, SWT.OPEN);
	dialog.setFilterExtensions(getFileFilters());
	dialog.setFilterPath(GsbEditorManager.getLastFilePath());

	dialog.open();
	String path = dialog.getFilterPath();
	String filename = dialog.getFileName();
	// The last folder is remembered even when the dialog was cancelled.
	GsbEditorManager.setLastFilePath(path); //to be used nex time
	if (!filename.equalsIgnoreCase("")) {//maybe cancel was clicked
	    // A wrong extension shows a message and returns null, so run() opens no editor.
	    if(!filename.endsWith(Solution.defaultExtension)){
		MessageDialog.openInformation(shell, "Load Solution", "File must ends with " + Solution.defaultExtension);
	    }
	    else {
		StringBuilder sb = new StringBuilder(dialog.getFilterPath());
		sb.append(File.separator).append(dialog.getFileName());
		sol = SolutionManager.getDefault().openSolution(sb.toString());
		// openSolution() returning null is only logged, and null goes back to run().
		if(sol == null){
		    Logger.error("FileNotFoundException while trying to load" );
		}
	    }
	}
	return sol;
    }

    public static Solution loadMemorySolution(Shell parent) {
	OpenInMemorySolutionDialog dialog = new OpenInMemorySolutionDialog(parent);
	dialog.showDialog();
	return dialog.getSolution();
    }

    private static void waitUntilButtonPressed(OpenInMemorySolutionDialog dialog) {
	while (dialog.getButtonPressed() == null) {
	    try {
		Thread.sleep(100);
	    } catch (InterruptedException e) {
	    }
	}
    }

    private static String[] getFileFilters() {
	return new String[] { "*" + Solution.defaultExtension };
    }
    /**
     * This opens a dialog to get the name and underlying path to se the new solution
     */
    public static String prompt4NewSolutionName(Shell shell) {
	boolean filenameOK = false;
	String fullFileName = GsbEditorManager.getLastFilePath() + File.separator + "untitled.sol";
	String title = "New Solution";
	// select dialog box
	while (!filenameOK) {
	    String filename = getNewSolutionFileName(shell,title);
	    if (filename == null) { // Cancel
		return null;
	    }

	    if (filename.equalsIgnoreCase("")) {	// no file name was entered
		MessageDialog.openWarning(shell, "Error", "The filename must contain at least one character!");
		continue; // bombed
	    }
	    String extFilename = fixupSolutionExtension(shell, filename);
	    // The last file path was just updated by getNewSolutionFileName() to the folder chosen
	    // in the dialog.
	    fullFileName = GsbEditorManager.getLastFilePath() + File.separator + extFilename;
	    if (GsbEditorManager.isFileInEditor(fullFileName)) {
		MessageDialog.openWarning(shell, "Error", "The filename you specified is being edited!");
		continue; // bombed
	    }
	    boolean fileExist = false;
	    boolean ok2Overite = false;
	    File newFile = new File(fullFileName);
	    if (newFile.exists()) {
		fileExist = true;
		if (MessageDialog.openQuestion(shell, title, fullFileName + " already exists.\n" + "Do you want to replace it?")) {
		    ok2Overite = true;
		}
	    }

	    // Equivalent to !fileExist || ok2Overite. A refused overwrite reopens the dialog.
	    if (!fileExist || fileExist && ok2Overite) {
		filenameOK = true;
	    }
	}
	return fullFileName;
    }

    /**
     * Add the default extension filename if needed
     * @param shell
     * @param filename
     */
    private static String fixupSolutionExtension(Shell shell, String filename){
	if(!filename.endsWith(Solution.defaultExtension)){
	    MessageDialog.openWarning(shell, "Warning", "File extentsion will be changed to " + Solution.defaultExtension);
	    // Only text after the last dot is dropped, and only when that dot is not the first
	    // character. "data.txt" becomes "data" plus the extension, while ".cfg" and "notes" keep
	    // their whole name and just get the extension appended.
	    int n = filename.lastIndexOf('.');
	    if(n>0){
		filename = filename.substring(0, n);
	    }
	    filename += Solution.defaultExtension;
	}
	return filename;
    }
    
    private static String getNewSolutionFileName(Shell shell, String title){
	FileDialog dialog = new FileDialog(shell, SWT.SAVE);
	dialog.setText(title);
	dialog.setFilterExtensions(getFileFilters());
	dialog.setFilterPath(GsbEditorManager.getLastFilePath());
	// open() returns null on cancel, and the last path is then left unchanged.
	String returnedString = dialog.open();
	if(returnedString == null){
	    //cancel was clicked
	    return null;
	}
	String filename = dialog.getFileName();
	String filterPath = dialog.getFilterPath();
	GsbEditorManager.setLastFilePath(filterPath); // used nex time open
	filename = dialog.getFileName();
	return filename;
    }
    
    private static int getUntitled() {
	return untitled++;
    }


    private static IAction getAction(String name) {
	// The key is the class name plus ':' plus the short name, e.g.
	// "com.ti.dvt.gsb.editor.GsbEditorAction:stop". It only finds actions whose ids follow exactly
	// that form, while run() dispatches on the suffix alone.
	return actions.get(new StringBuffer(GsbEditorAction.class.getName()).append(':').append(name).toString());
    }


    /*
     * Started DataSourceJobs on dataModel.
     */
    public static void scheduleJobs(DataModel dataModel) {
	ArrayList<IFlowControl.ISource> list = dataModel.getDataProcessors(null, IFlowControl.ISource.class, true);
	for (int i = 0; i < list.size(); i++) {
	    // Only sources without a progress adapter get a job. Calling this again while jobs exist
	    // schedules nothing new, and resetJobs() clears the adapters so the next start schedules
	    // fresh jobs.
	    if (list.get(i).getProgress() == null) {
		try {
		    BeanInfo info = Introspector.getBeanInfo(list.get(i).getClass());
		    PropertyDescriptor propertyDescriptors[] = info.getPropertyDescriptors();
		    for (int j = 0; j < propertyDescriptors.length; j++) {
			PropertyDescriptor pd = propertyDescriptors[j];
			if (pd.getName().equals("progress")) {
			    // With java.beans persistence, the "transient" attribute makes XMLEncoder skip the
			    // property, so the progress adapter is not written out with the source. An
			    // introspection failure is ignored and the job is still scheduled.
			    pd.setValue("transient", Boolean.TRUE);
			}
		    }
		} catch (IntrospectionException e) {
		}
		DataSourceJob dataSourceJob = new DataSourceJob((IDataProcessor)list.get(i));
		DataSourceJob.ProgressAdapter pa = dataSourceJob.getProgressAdapter();
		// Attaching the adapter and scheduling the job happen under the adapter's monitor. Code
		// synchronising on the same adapter sees both steps done or neither.
		synchronized (pa) {
		    list.get(i).setProgress(pa);
		    // LONG places these jobs below short and interactive work in the Eclipse job queue.
		    dataSourceJob.setPriority(Job.LONG);
		    dataSourceJob.schedule();
		}
	    }
	}
    }
    
    /*
     * Removed all DataSourceJobs on dataModel.
     */
    public static void resetJobs(DataModel dataModel) {
	ArrayList<IFlowControl.ISource> list = dataModel.getDataProcessors(null, IFlowControl.ISource.class, true);
	for (int i = 0; i < list.size(); i++) {
	    IFlowControl.ISource source = list.get(i);
	    if (source.getProgress() != null) {
		source.getProgress().done();
	    }
	    // Cleared even when no adapter was set, leaving every source eligible for scheduleJobs()
	    // again.
	    source.setProgress(null);
	}
    }

}
