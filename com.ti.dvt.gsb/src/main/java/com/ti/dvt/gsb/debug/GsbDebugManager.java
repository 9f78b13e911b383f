package com.ti.dvt.gsb.debug;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.editor.GsbEditorManager;
import com.ti.dvt.gsb.editparts.BaseConnEditPart;
import com.ti.dvt.gsb.editparts.DataProcessorEditPart;
import com.ti.dvt.gsb.views.GsbWatchView;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 *  Three primary functions of this class:
 *  1.collect GSB breakPoint information(in a map to ease access)
 *  2.Track suspended thread for each solution
 *  3.Keeps the reference to the watch view
 * 
 */
public class GsbDebugManager {
	/**
	 * All state here is static and unsynchronized, shared across editors, and keyed by Solution
	 * through its equals and hashCode.
	 */
	private static GsbWatchView gsbWatchView;
	/**
	 * One list per solution. Adding does not check for an existing entry for the same connection,
	 * so duplicates are possible, and lookups by connection return the first match.
	 */
	private static HashMap<Solution, ArrayList<ConnectionDebugInformation> > ConnectionDebugInformationMap = new HashMap<Solution, ArrayList<ConnectionDebugInformation> >();
	private static HashMap<Solution, SolutionProbePointListener> solutionProbeListenerMap = new HashMap<Solution, SolutionProbePointListener>();
	private static HashMap<Solution, Thread> SolutionSuspendedThreadMap = new HashMap<Solution, Thread>();
	private static HashMap<Solution, BaseConnEditPart> SolutionSuspendedConnection = new HashMap<Solution,BaseConnEditPart>();
	private static HashMap<Object, EditPart> model2EditPartMap = new HashMap<Object, EditPart>();
	/**
	 * These lists accept the same solution more than once. Each add appends another entry and each
	 * remove drops only one, so a contains check stays true until every add has a matching remove.
	 */
	private static ArrayList<Solution> solutionRequiringProbingList = new ArrayList<Solution>();
	private static ArrayList<Solution> stepActionSolutionList = new ArrayList<Solution>();

	private static HashMap<Thread, DataProcessorEditPart> thread2EditPartMap = new HashMap<Thread, DataProcessorEditPart>();
    //current highlighted source dp used for step action
    private static HashMap<Solution, DataProcessorEditPart> currentHighlightedSourceDP = new HashMap <Solution, DataProcessorEditPart> ();
    
	
	private GsbDebugManager(){}

	/**
	 * place a connection debug info on the map
	 * 
	 * @param solution
	 * @param breakPoint
	 * 
	 * returns true if both inputs are not null an false otherwise 
	 */
	public static boolean putConnectionDebugPointInformation(Solution solution, ConnectionDebugInformation breakPoint){

		// Returns false for null input. A solution's list is created on its first put and is kept
		// even after it becomes empty.
		if(solution==null || breakPoint==null )
			return false;
		 
		ArrayList<ConnectionDebugInformation> connectionDebugInformation = ConnectionDebugInformationMap.get(solution);
		if(connectionDebugInformation==null){
			connectionDebugInformation = new ArrayList<ConnectionDebugInformation>();

			ConnectionDebugInformationMap.put(solution, connectionDebugInformation);
		}
		return connectionDebugInformation.add(breakPoint);

		
	}

	/**
	 * remove a connection debug info from the map
	 * 
	 * @param solution
	 * @param connection
	 * 
	 * returns true if debug information for the connection was removed and false otherwise 
	 */
	public static boolean removeConnectionDebugInformation(Solution solution, DataModel.Connection connection){
		if(solution==null || connection==null )
			return false;
		
		ArrayList<ConnectionDebugInformation> solutionConnectionDebugInformationList = ConnectionDebugInformationMap.get(solution);
		if(solutionConnectionDebugInformationList==null )
			return false;
		
		// The method returns right after removing the first match, so the for-each iterator is
		// never advanced over a changed list. Continuing the loop after a removal would throw
		// ConcurrentModificationException.
		for (ConnectionDebugInformation connectionDebugInformation : solutionConnectionDebugInformationList) {
			// Every stored entry must have a non-null connection, since equals is called on it.
			if(connectionDebugInformation.getConnection().equals(connection))
				return solutionConnectionDebugInformationList.remove(connectionDebugInformation);
		}
		
		return false;
	}


	/**
	 * remove a solution debug information from the map
	 * 
	 * @param solution
	 * @param connectionDebugInformation
	 * 
	 * returns true if the debug information was removed and false otherwise 
	 */
	public static boolean removeConnectionDebugInformation(Solution solution, ConnectionDebugInformation connectionDebugInformation){
		if(solution==null || connectionDebugInformation==null )
			return false;
		
		ArrayList<ConnectionDebugInformation> breakpointList = ConnectionDebugInformationMap.get(solution);
		if(breakpointList==null )
			return false;

		// ConnectionDebugInformation does not override equals, so this removes only that exact
		// instance.
		return breakpointList.remove(connectionDebugInformation);
	}
	
	/**
	 * Return the break point information for a given a GSB connection and a solution
	 * Return null if nothing is available for the combination of gsb connection and Solution
	 * 
	 * @param solution
	 * @param connection
	 * 
	 * @return ConnectionDebugInformation
	 */
	public static ConnectionDebugInformation getConnectionDebugInformation(Solution solution, DataModel.Connection connection){

		if(solution==null || connection==null )
			return null;
		ArrayList<ConnectionDebugInformation> breakpointList = ConnectionDebugInformationMap.get(solution);
		if(breakpointList==null )
			return null;

		for (ConnectionDebugInformation gsbBreakPoint : breakpointList) {
			if(gsbBreakPoint.getConnection().equals(connection))
				return gsbBreakPoint;
		}

		return null;
	}


	/**
	 * Return the list of connection debug information for a given a solution
	 * Return null if nothing is available for the  Solution
	 * 
	 * @param solution
	 * 
	 * @return ArrayList <ConnectionDebugInformation>
	 */
	public static ArrayList<ConnectionDebugInformation> getSolutionBreakPointList(Solution solution){

		if(solution==null )
			return null;
		// Returns null if nothing was ever put for the solution. The list returned is the stored
		// one, so changing it changes the manager's state.
		return ConnectionDebugInformationMap.get(solution);
	}

	/**
	 * Get the current suspended thread on a solution
	 * 
	 * @param sol
	 * 
	 * @return Thread
	 * 
	 */
	public static Thread getSuspendedThread(Solution sol){
		
		return SolutionSuspendedThreadMap.get(sol);
	}

	/**
	 * Put the current suspended thread on a solution
	 * 
	 * @param sol
	 * @param thread suspended thread
	 * 
	 * @return previously created  Thread owned by the solution / input<null if this is a new entry> 
	 * 
	 */
	public static Thread putSuspendedThread(Solution sol, Thread thread){
		
		return SolutionSuspendedThreadMap.put(sol, thread);
	}
	
	/**
	 * removed the current suspended thread on a solution
	 * 
	 * @param sol
	 * 
	 * @return removed thread
	 * 
	 */
	public static Thread removeSuspendedThread(Solution sol){
		
		return SolutionSuspendedThreadMap.remove(sol);
	}

	public static BaseConnEditPart getSuspendedConnection(Solution sol){

		return SolutionSuspendedConnection.get(sol);
	}
	public static BaseConnEditPart putSuspendedConnection(Solution sol, BaseConnEditPart connection){
		return SolutionSuspendedConnection.put(sol, connection);
	
	}
	
	public static BaseConnEditPart removeSuspendedConnection(Solution sol){
		return SolutionSuspendedConnection.remove(sol);
	
	}

	/**
	 * 
	 * @return The current gsb watch view
	 */
	public static GsbWatchView getGsbWatchView() {
		return gsbWatchView;
	}

	/**
	 * Set the current gsb watch view
	 * 
	 * @param gsbWatchView
	 */
	public static void setGsbWatchView(GsbWatchView gsbWatchView) {
		GsbEditorManager.removeGsbEditorListener(GsbDebugManager.gsbWatchView);
		GsbDebugManager.gsbWatchView = gsbWatchView;
		if (gsbWatchView != null)
			GsbEditorManager.addGsbEditorListener(gsbWatchView);
	}
	
	public static EditPart getModelEditPart(Object model){
		return model2EditPartMap .get(model);
	}
	
	public static EditPart putModelEditPart(Object model, EditPart editPart){
		return model2EditPartMap .put(model, editPart);
	}
	
	/**
	 * Probes the whole data model before recording the solution. Each call probes again and
	 * appends another entry.
	 */
	public static boolean addSolutionRequiringProbing(Solution sol){
		sol.getDataModel().probeAll();
		return solutionRequiringProbingList.add(sol);
	}
	
	public static boolean isSolutionRequiringProbing(Solution sol){
		return solutionRequiringProbingList.contains(sol);
	}
	
	/**
	 * Probes are removed from the whole data model on every call, whether or not the solution was
	 * in the list.
	 */
	public static boolean removeSolutionRequiringProbing(Solution sol){
		sol.getDataModel().removeAllProbes();
		return solutionRequiringProbingList.remove(sol);
	}
	
	public static boolean addSolution2StepActionList(Solution sol){
		
		return stepActionSolutionList.add(sol);
	}
	
	public static boolean isSolutionInStepActionList(Solution sol){
		return stepActionSolutionList.contains(sol);
	}
	
	public static boolean removeSolutionFromStepActionList(Solution sol){
		return stepActionSolutionList.remove(sol);
	}
	
	/**
	 * Registers at most one listener per solution. The result is null either way: put on a key
	 * that hasProbePointListener found absent returns the previous value, which is null.
	 */
	public static SolutionProbePointListener addProbePointListener2Solution(Solution sol){
		
		if(!hasProbePointListener(sol)){
			SolutionProbePointListener solutionProbePointListener = new SolutionProbePointListener(sol);
			sol.getDataModel().addExecEventListener(solutionProbePointListener);
			return solutionProbeListenerMap.put(sol, solutionProbePointListener);
		}
		return null;
	}
	
	public static boolean hasProbePointListener(Solution sol){
		return solutionProbeListenerMap.containsKey(sol);
	}
	
	/**
	 * Only forgets the listener. It is not removed from the data model's exec event listeners
	 * here.
	 */
	public static SolutionProbePointListener removeSolutionProbePointListener(Solution sol){
		return solutionProbeListenerMap.remove(sol);
	}
	
	/**
	 * warn the user if they are trying to perform some action that will mess with the in session debug information
	 *  
	 * @return true if there are currently any debug session otherwise return false
	 */
	public static boolean warnUser4DebugSession(){
		//get current solution
		Solution currentSolution=GsbEditorManager.getActiveGsbSolution();
		
		// A debug session counts as running when a suspended thread is recorded for the active
		// solution. HashMap accepts a null key, so with no active solution this looks up the null
		// entry.
		boolean debugSessionOn = GsbDebugManager.getSuspendedThread(currentSolution)!=null;
		if(debugSessionOn)
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "Warning", "This operation is not allowed during a debug session!");
		return debugSessionOn;
	}

	public static DataProcessorEditPart getEditPartThreadOwner(Thread thread){
		return thread2EditPartMap.get(thread);
	}
	
	public static EditPart putEditPartThreadOwner(Thread thread, DataProcessorEditPart editPart){
		return thread2EditPartMap.put(thread, editPart);
	}
	
	public static DataProcessorEditPart getCurrentHighlightedSourceDP(Solution sol){
		return currentHighlightedSourceDP.get(sol);
	}
	
	public static DataProcessorEditPart setCurrentHighlightedSourceDP(Solution sol, DataProcessorEditPart dataProcessorEditPart){
		return currentHighlightedSourceDP.put(sol, dataProcessorEditPart);
	}
	
	public static DataProcessorEditPart removeCurrentHighlightedSourceDP(Solution sol){
		return currentHighlightedSourceDP.remove(sol);
	}	
}
