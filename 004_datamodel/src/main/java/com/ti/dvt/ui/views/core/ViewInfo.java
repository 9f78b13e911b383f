package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IViewInfo;
import java.beans.PropertyChangeListener;

public class ViewInfo implements IViewInfo {
    public String getTitle() {
        // TODO
        return null;
    }
    public void setTitle(String title) {
        // TODO
        
    }
    public String getViewCategory() {
        // TODO
        return null;
    }
    public void setViewCategory(String category) {
        // TODO
        
    }
    public int getPaneCount() {
        // TODO
        return 0;
    }
    public IViewInfo.IPaneInfo getPaneInfo(int index) {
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
