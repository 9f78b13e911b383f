package com.ti.dvt.datamodel.solution;

import java.util.ArrayList;

public class GsbLabelManager {
    public GsbLabelManager() {
    }
    public void setParent(Solution solution) {
        // TODO
        
    }
    public GsbLabel createGsbLabel() {
        // TODO
        return null;
    }
    public void removeGsbLabel(GsbLabel label) {
        // TODO
        
    }
    public ArrayList<GsbLabel> getGsbLabelList() {
        // TODO
        return null;
    }
}
