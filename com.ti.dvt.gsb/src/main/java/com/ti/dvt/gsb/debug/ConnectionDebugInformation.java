/*
 * Holds the debug settings for one data model connection. These are which of breakpoint,
 * tracepoint and watchpoint are set and whether each is enabled, the names and port indexes of the
 * processors at both ends, the breakpoint condition with its parsed evaluator, and the buffer and
 * view name used for tracing. The connection field is transient, so Java serialization leaves it
 * out and setConnection can attach it again.
 */
package com.ti.dvt.gsb.debug;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.datamodel.core.IDataProcessor;

public class ConnectionDebugInformation {
	
	/**
	 * These three type flags start false. While all three stay false, hasNoDebugPoint reports
	 * true.
	 */
	private boolean watchPoint = false;
	private boolean tracePoint = false;
	private boolean breakPoint = false;
	
	private String sourceDp;
	private int sourceDpOutputIndex;
	
	private String targetDp;
	private int stargetDpInputIndex; 
	
	private transient DataModel.Connection connection;
	
	/**
	 * The enabled flags start true and are kept apart from the type flags, so a point can be set
	 * but disabled.
	 */
	private boolean breakPointEnabled = true;
	
	/**
	 * Starts empty rather than null, and the setter rejects null, so readers such as the
	 * properties dialog can use the value directly.
	 */
	private String bpCondition = "";
	/**
	 * Stays null until a condition parses successfully in the properties dialog.
	 */
	private BreakPointConditionEvaluator breakPointConditionEvaluator;
	
	private boolean watchPointEnabled = true;
	private boolean tracePointEnabled = true;
	
	private IDataProcessor tracePointBuffer;
	private String tracePointView;

	
	@SuppressWarnings("unused")
	private ConnectionDebugInformation(){}
	/**
	 * Both port indexes start at 0 and the condition starts empty until the setters run.
	 */
	public ConnectionDebugInformation(DataModel.Connection connection, String sourceDP, String targetDP){
		this.connection = connection;
		this.sourceDp = sourceDP;
		this.targetDp = targetDP;
	}
	
	public DataModel.Connection getConnection() {
		return connection;
	}
	public boolean isWatchPoint() {
		return watchPoint;
	}
	public void setWatchPoint(boolean watchPoint) {
		this.watchPoint = watchPoint;
	}
	public boolean isTracePoint() {
		return tracePoint;
	}
	public void setTracePoint(boolean tracePoint) {
		this.tracePoint = tracePoint;
	}
	public boolean isBreakPoint() {
		return breakPoint;
	}
	public void setBreakPoint(boolean breakPoint) {
		this.breakPoint = breakPoint;
	}
	public String getSourceDp() {
		return sourceDp;
	}
	public void setSourceDp(String sourceDp) {
		this.sourceDp = sourceDp;
	}
	public int getSourceDpOutputIndex() {
		return sourceDpOutputIndex;
	}
	public void setSourceDpOutputIndex(int sourceDpOutputIndex) {
		this.sourceDpOutputIndex = sourceDpOutputIndex;
	}
	public String getTargetDp() {
		return targetDp;
	}
	public void setTargetDp(String targetDp) {
		this.targetDp = targetDp;
	}
	public int getStargetDpInputIndex() {
		return stargetDpInputIndex;
	}
	public void setStargetDpInputIndex(int stargetDpInputIndex) {
		this.stargetDpInputIndex = stargetDpInputIndex;
	}
	public String getBpCondition() {

		return bpCondition;
	}
	public void setBpCondition(String bpCondition) {
		// A null argument is ignored, so the previous condition is kept.
		if(bpCondition == null)
			return;
		this.bpCondition = bpCondition;
	}
	/**
	 * @return the tracePointBuffer
	 */
	public IDataProcessor getTracePointBuffer() {
		return tracePointBuffer;
	}
	/**
	 * @param tracePointBuffer the tracePointBuffer to set
	 */
	public void setTracePointBuffer(IDataProcessor tracePointBuffer) {
		this.tracePointBuffer = tracePointBuffer;
	}
	/**
	 * @return the tracePointView
	 */
	public String getTracePointView() {
		return tracePointView;
	}
	/**
	 * @param tracePointView the tracePointView to set
	 */
	public void setTracePointView(String tracePointView) {
		this.tracePointView = tracePointView;
	}

	public void setConnection(DataModel.Connection connection) {
		this.connection = connection;
	}	
	
	/**
	 * Checks only the three type flags. A point that is set but disabled still counts as a debug
	 * point.
	 */
	public boolean hasNoDebugPoint(){
		if(!breakPoint&&!tracePoint&&!watchPoint)
			return true;
		
		return false;
	}
	public boolean isBreakPointEnabled() {
		return breakPointEnabled;
	}

	public void setBreakPointEnabled(boolean breakPointEnabled) {
		this.breakPointEnabled = breakPointEnabled;
	}

	public boolean isWatchPointEnabled() {
		return watchPointEnabled;
	}

	public void setWatchPointEnabled(boolean watchPointEnabled) {
		this.watchPointEnabled = watchPointEnabled;
	}

	public boolean isTracePointEnabled() {
		return tracePointEnabled;
	}

	public void setTracePointEnabled(boolean tracePointEnabled) {
		this.tracePointEnabled = tracePointEnabled;
	}

	public BreakPointConditionEvaluator getBreakPointConditionEvaluator() {
		return breakPointConditionEvaluator;
	}

	public void setBreakPointConditionEvaluator(
			BreakPointConditionEvaluator breakPointConditionEvaluator) {
		this.breakPointConditionEvaluator = breakPointConditionEvaluator;
	}
}
