package com.ti.dvt.ui.views;

import java.beans.PropertyChangeListener;

public interface IViewModel {
    String[] getViewIDs();
    IViewInfo getViewInfo(String viewId);
    IConnectionMgr getConnectionMgr();
    void addPropertyChangeListener(PropertyChangeListener listener);
    void removePropertyChangeListener(PropertyChangeListener listener);
}
