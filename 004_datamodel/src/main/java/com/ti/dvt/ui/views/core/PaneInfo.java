package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IViewInfo;

public class PaneInfo implements IViewInfo.IPaneInfo {
    public Object getProperties() {
        // TODO
        return null;
    }
    public void setProperties(Object properties) {
        // TODO
        
    }
}
