package com.ti.dvt.datamodel.solution;

import java.util.List;

public class Category {
    public String getCategoryName() {
        // TODO
        return null;
    }
    public CategoryManager getCategoryParent() {
        // TODO
        return null;
    }
    public List getCategoryChildren() {
        // TODO
        return null;
    }
    public boolean doesChildExist(String viewId) {
        // TODO
        return false;
    }
    public void addChild(String viewId) {
        // TODO
        
    }
    public void removeChild(String viewId) {
        // TODO
        
    }
}
