package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IViewModel;

public class ViewManager {
    public static ViewManager getDefault() {
        // TODO
        return null;
    }
    public static String extractPrimaryId(String compoundId) {
        // TODO
        return null;
    }
    public static String extractSecondaryId(String compoundId) {
        // TODO
        return null;
    }
    public IViewModel getViewModel(String viewId) {
        // TODO
        return null;
    }
}
