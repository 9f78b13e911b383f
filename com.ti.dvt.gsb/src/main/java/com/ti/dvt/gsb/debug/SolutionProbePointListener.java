package com.ti.dvt.gsb.debug;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataField;
import com.ti.dvt.datamodel.core.IDataProcessor;
import com.ti.dvt.datamodel.solution.Solution;
import com.ti.dvt.gsb.editparts.BaseConnEditPart;
import com.ti.dvt.gsb.editparts.DataProcessorEditPart;
import com.ti.dvt.gsb.figures.EditableLabel;
import com.ti.dvt.gsb.views.GsbWatchView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.widgets.Display;

/**
 * The Probe Point listener of a solution
 */
class SolutionProbePointListener implements PropertyChangeListener {

    // A long sleep time used to simulate the suspend operation.

    private static long CENTURY = 1094004736L;

    // The solution to listen to

    private Solution solution;

    // No default

    @SuppressWarnings("unused")
    private SolutionProbePointListener() {

    }

    /**
     * Set the listener to the specific solution
     *
     * @param sol
     *            Solution to listen to
     */
    public SolutionProbePointListener(Solution sol) {
        this.solution = sol;
    }

    /**
     * If the "process" messages come from a DP, then it is a probe point event. Handle it accordingly.
     *
     * @param evt
     *            The property change event
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // This runs on the thread that fired the "process" event, and that same thread is the one
        // put to sleep below. So a suspend holds up this solution's data flow, not the UI thread.
        String propName = evt.getPropertyName();
        Thread thread = Thread.currentThread();

        if (propName.equals("process")) {
            // Get the connection first, then find the source DP owning this thread
            DataModel.Connection connection = (DataModel.Connection) evt.getSource();
            // A thread that already has an owning DP keeps it. Only on the first event from a
            // thread is the owner taken from the connection's output DP and cached.
            DataProcessorEditPart threadSourceDP = GsbDebugManager.getEditPartThreadOwner(thread);

            if (threadSourceDP == null) {
                IDataProcessor dp = connection.getStub().getOutputDP();
                threadSourceDP = (DataProcessorEditPart) GsbDebugManager.getModelEditPart(dp);

                GsbDebugManager.putEditPartThreadOwner(thread, threadSourceDP);
            }
            // The highlight happens on every process event, before the debug-information check, so
            // the source DP is marked even when nothing suspends.
            this.setSourceDpHighlight(threadSourceDP);

            // No debug information and no pending step action: nothing to do

            ConnectionDebugInformation connectionDebugInformation = GsbDebugManager.getConnectionDebugInformation(this.solution,
                connection);
            if (connectionDebugInformation == null && !GsbDebugManager.isSolutionInStepActionList(this.solution)) {
                return;
            }

            // Trace points and watch points are not handled yet

            if (connectionDebugInformation != null && connectionDebugInformation.isWatchPoint()) {
                connectionDebugInformation.isWatchPointEnabled();
            }
            if (connectionDebugInformation != null && connectionDebugInformation.isTracePoint()) {
                connectionDebugInformation.isTracePointEnabled();
            }

            // Conditionally suspend a connection

            if (connectionDebugInformation != null && connectionDebugInformation.isBreakPoint()
                && connectionDebugInformation.isBreakPointEnabled()
                || GsbDebugManager.isSolutionInStepActionList(this.solution)) {

                // Evaluate the breakpoint condition, if any, unless stepping

                if (connectionDebugInformation != null && connectionDebugInformation.isBreakPoint()
                    && !GsbDebugManager.isSolutionInStepActionList(this.solution)) {
                    // A null or empty condition means an unconditional break. A condition that
                    // evaluates false lets the record pass without suspending. A pending step
                    // skips this check entirely.
                    String condition = connectionDebugInformation.getBpCondition();
                    if (condition != null && condition.length() != 0) {
                        IDataField[] fields = connection.getStub().getProcessingRecord();
                        connection.getOutput().getFormat();
                        // The condition is evaluated against the record the stub is processing at
                        // this moment.
                        boolean conditionMet = connectionDebugInformation.getBreakPointConditionEvaluator()
                            .evaluateInput(fields);
                        if (conditionMet == false) {
                            return;
                        }
                    }
                }

                // Figure out whose breakpoint it is. Could have nested thread

                BaseConnEditPart connectionEditPart = (BaseConnEditPart) GsbDebugManager.getModelEditPart(connection);

                // Mark the connection as paused.

                connectionEditPart.setPaused(true);

                // update the watch view.

                this.updateWatchView(connection);

                // Register the suspended connection

                GsbDebugManager.putSuspendedConnection(this.solution, connectionEditPart);

                // If step into, clear the action list

                if (GsbDebugManager.isSolutionInStepActionList(this.solution)) {
                    // The step request is removed once a connection is suspended, so a step stops
                    // only at the first connection reached after it.
                    GsbDebugManager.removeSolutionFromStepActionList(this.solution);
                }

                // Put the solution and its thread into the hash map

                // * * * This is the suspend operation * * *

                GsbDebugManager.putSuspendedThread(this.solution, thread);
                // The thread is registered before sleeping so it can be looked up and interrupted.
                // An interrupt ends the suspend, and the record then continues through the
                // connection.
                try {

                    // Suspend the thread

                    Thread.sleep(CENTURY);
                } catch (InterruptedException e) {
                    // Suspended thread is interrupted. No action
                }
            }
        }
    }

    /**
     * Set the source Dp of a connection highlighted
     *
     * @param threadSourceDP
     *            Source DP of the Conn the breakpoint is set on
     */
    private void setSourceDpHighlight(final DataProcessorEditPart threadSourceDP) {
        // Figure changes must run on the SWT display thread. asyncExec queues them instead of
        // blocking this data thread, which may be about to sleep. The part highlighted until now
        // is read here, before the new one is recorded below.
        final DataProcessorEditPart currentHighlighttedDp = GsbDebugManager.getCurrentHighlightedSourceDP(this.solution);
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                if (currentHighlighttedDp != null) {
                    List figureList = currentHighlighttedDp.getFigure().getChildren();
                    // The first child figure of a DP figure must be its EditableLabel, otherwise
                    // the cast fails.
                    EditableLabel labelFigure = (EditableLabel) figureList.get(0);
                    labelFigure.setForegroundColor(ColorConstants.black);
                }

                List figureList = threadSourceDP.getFigure().getChildren();
                EditableLabel labelFigure = (EditableLabel) figureList.get(0);
                labelFigure.setForegroundColor(ColorConstants.red);
            }
        });

        GsbDebugManager.setCurrentHighlightedSourceDP(this.solution, threadSourceDP);
    }

    /**
     * Update the watch view.
     *
     * @param connection
     *            Event source
     */
    private void updateWatchView(DataModel.Connection connection) {
        // This passes the record the stub is processing, so the watch view shows the values held
        // by the suspended thread.
        IDataField[] fields = connection.getStub().getProcessingRecord();

        // Notify the watch view, when one is open, that the local variables have changed.

        GsbWatchView gsbWatchView = GsbDebugManager.getGsbWatchView();
        if (gsbWatchView != null)
            gsbWatchView.setLocalRecord(this.solution, connection.getInput().getDataProcessor(),
            connection.getOutput().getInput().getDataProcessor(), fields, connection);
    }
}
