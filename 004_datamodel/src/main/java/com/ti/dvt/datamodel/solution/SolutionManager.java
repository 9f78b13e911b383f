package com.ti.dvt.datamodel.solution;

public class SolutionManager {
    public static SolutionManager getDefault() {
        // TODO
        return null;
    }
    public Solution getActiveSolution() {
        // TODO
        return null;
    }
    public int getNumSolution() {
        // TODO
        return 0;
    }
    public Solution getSolution(int index) {
        // TODO
        return null;
    }
    public Solution openSolution(String fileName) {
        // TODO
        return null;
    }
    public Solution createSolution(String fileName) {
        // TODO
        return null;
    }
    public void closeSolution(Solution solution) {
        // TODO
        
    }
}
