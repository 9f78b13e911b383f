package com.ti.dvt.datamodel.ui;

import com.ti.dvt.datamodel.core.IDataProcessor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job that shows a data source of a running solution in the Progress view. The source reports to
 * the job's {@link ProgressAdapter} (IFlowControl.ISource.setProgress) from its data thread; the
 * job runs until the adapter is done() or the user cancels it, which the source sees as
 * isCanceled().
 */
public class DataSourceJob extends Job {
	private final ProgressAdapter progressAdapter = new ProgressAdapter();

	/**
	 * @param source the source shown, by its name
	 */
	public DataSourceJob(IDataProcessor source) {
		super(source.getName());
	}

	/**
	 * @return the monitor to hand to the source
	 */
	public ProgressAdapter getProgressAdapter() {
		return progressAdapter;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
		synchronized (progressAdapter) {
			progressAdapter.target = monitor;
			try {
				while (!progressAdapter.done && !monitor.isCanceled()) {
					progressAdapter.wait(200);
				}
			} catch (InterruptedException e) {
				// ends the job
			}
			progressAdapter.target = null;
			progressAdapter.setCanceled(monitor.isCanceled());
		}
		monitor.done();
		return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
	}

	/**
	 * The monitor a source reports to: work goes on to the job's monitor while the job runs;
	 * done() ends the job.
	 */
	public static class ProgressAdapter extends NullProgressMonitor {
		private IProgressMonitor target;
		private boolean done;

		@Override
		public synchronized void worked(int work) {
			if (target != null) {
				target.worked(work);
			}
		}

		@Override
		public synchronized void subTask(String name) {
			if (target != null) {
				target.subTask(name);
			}
		}

		@Override
		public synchronized void done() {
			done = true;
			notifyAll();
		}
	}
}
