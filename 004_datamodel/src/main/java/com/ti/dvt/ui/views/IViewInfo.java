package com.ti.dvt.ui.views;

import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

public interface IViewInfo {
    String getTitle();
    void setTitle(String title) throws PropertyVetoException;
    String getViewCategory();
    void setViewCategory(String category);
    int getPaneCount();
    IPaneInfo getPaneInfo(int index);
    void addPropertyChangeListener(PropertyChangeListener listener);
    void removePropertyChangeListener(PropertyChangeListener listener);
    public interface IPaneInfo {   // nested type
        Object getProperties();
    }
}
