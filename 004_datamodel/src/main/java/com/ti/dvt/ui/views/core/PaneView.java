package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IViewInfo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class PaneView extends ViewPart {
    public IViewInfo getViewInfo() {
        // TODO
        return null;
    }
    public void createPartControl(Composite parent) {
        // TODO
        
    }
    public void setFocus() {
        // TODO
        
    }
}
