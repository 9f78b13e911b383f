package com.ti.util.ui;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class PartManager {
    public static IWorkbench getWorkbench() {
        // TODO
        return null;
    }
    public static IWorkbenchWindow getActiveWorkbenchWindow() {
        // TODO
        return null;
    }
    public static IWorkbenchPage getActivePage() {
        // TODO
        return null;
    }
    public static boolean isUIThread() {
        // TODO
        return false;
    }
    public static IViewPart showView(String viewId) {
        // TODO
        return null;
    }
    public static IViewPart showView(String primaryId, String secondaryId) {
        // TODO
        return null;
    }
    public static void showView(IViewPart view) {
        // TODO
        
    }
    public static void hideView(IViewPart view) {
        // TODO
        
    }
    public static IViewPart getViewPart(String viewId) {
        // TODO
        return null;
    }
}
