package com.ti.dvt.datamodel.core;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A processor with a flow state, fired as the bean property "flow".
 */
public interface IFlowControl {
	/** No data flows. */
	int FLOW_IDLE = 0;
	/** Data flows. */
	int FLOW_ON = 1;

	/**
	 * @return FLOW_IDLE or FLOW_ON
	 */
	int getFlow();

	/**
	 * A processor that produces records on a data thread of the running data model.
	 */
	public interface ISource extends IFlowControl {
		/**
		 * @return the monitor the source reports its progress to, or null
		 */
		IProgressMonitor getProgress();

		/**
		 * Sets the monitor the source reports to: worked(1) for each record, done() at the end of
		 * its data.
		 */
		void setProgress(IProgressMonitor progress);
	}
}
