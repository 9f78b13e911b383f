package com.ti.dvt.datamodel.solution;

public class GsbLabel {
    public String getGsbLabelContents() {
        // TODO
        return null;
    }
    public void setGsbLabelContents(String contents) {
        // TODO
        
    }
    public void setParent(GsbLabelManager parent) {
        // TODO
        
    }
}
