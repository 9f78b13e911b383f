package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IConnectionMgr;
import com.ti.dvt.ui.views.IViewInfo;
import com.ti.dvt.ui.views.IViewModel;
import java.beans.PropertyChangeListener;

public class ViewModel implements IViewModel {
    public String[] getViewIDs() {
        // TODO
        return null;
    }
    public IViewInfo getViewInfo(String viewId) {
        // TODO
        return null;
    }
    public IConnectionMgr getConnectionMgr() {
        // TODO
        return null;
    }
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // TODO
        
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // TODO
        
    }
}
