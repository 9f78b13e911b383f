package com.ti.dvt.ui.views;


public class ViewManager {
    public static ViewManager getDefault() {
        // TODO
        return null;
    }
    public String createView(IViewModel model, String viewType, String viewName, Object extra) {
        // TODO
        return null;
    }
    public void deleteView(IViewModel model, String viewId) {
        // TODO
        
    }
}
