package com.ti.dvt.datamodel.core;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IFlowControl {
    int getFlow();
    public interface ISource extends IFlowControl {   // nested type
        IProgressMonitor getProgress();
        void setProgress(IProgressMonitor progress);
    }
}
