package com.ti.dvt.datamodel.controlpanel;

import com.ti.dvt.datamodel.solution.Solution;
import java.util.ArrayList;
import org.eclipse.ui.IWorkbenchWindow;

public class ControlPanelModel {
    public static boolean CCS;
    public static String CONTROLPANEL_VIEW_ID;
    public ControlPanelModel() {
    }
    public static void showView(String viewId, IWorkbenchWindow window) {
        // TODO
        
    }
    public Solution getSolution() {
        // TODO
        return null;
    }
    public void setSolution(Solution solution) {
        // TODO
        
    }
    public int[] getPath() {
        // TODO
        return null;
    }
    public void setPath(int[] path) {
        // TODO
        
    }
    public void initPath(int[] path) {
        // TODO
        
    }
    public ArrayList<TreeNode> getToolbarChildren(int[] path) {
        // TODO
        return null;
    }
    public Object[] getActionChildren(TreeNode node) {
        // TODO
        return null;
    }
    public Object[] getActionChildren(int[] path) {
        // TODO
        return null;
    }
    public Object getParent(TreeNode node) {
        // TODO
        return null;
    }
    public TreeNode getNode(int[] path) {
        // TODO
        return null;
    }
    public ArrayList<TreeNode> getButtons(int[] path) {
        // TODO
        return null;
    }
    public ArrayList<TreeNode> getActionNodes(int[] path, boolean recursive) {
        // TODO
        return null;
    }
    public void activate(Object node, boolean active) throws SolutionException {
        // TODO
        
    }
    public void loadSolution() throws SolutionException {
        // TODO
        
    }
    public String findControlPanelView() {
        // TODO
        return null;
    }
    public void update(String viewId) {
        // TODO
        
    }
    public static class SolutionException extends Exception {   // nested type
    }
    public static class TreeNode {   // nested type
        public boolean propertiesPresent;
        public String getName() {
            // TODO
            return null;
        }
        public String getButton() {
            // TODO
            return null;
        }
    }
}
