package com.ti.dvt.datamodel.ui;

import com.ti.dvt.datamodel.core.IDataProcessor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

public class DataSourceJob extends Job {
    public DataSourceJob(IDataProcessor source) {
        super(source.getName());
    }
    public ProgressAdapter getProgressAdapter() {
        // TODO
        return null;
    }
    protected IStatus run(IProgressMonitor monitor) {
        // TODO
        return null;
    }
    public static class ProgressAdapter extends NullProgressMonitor {   // nested type
    }
}
