package com.ti.dvt.datamodel.solution;

import java.util.List;

public class CategoryManager {
    public CategoryManager() {
    }
    public Category getCategoryByName(String name) {
        // TODO
        return null;
    }
    public Category addCategory(String name) {
        // TODO
        return null;
    }
    public void removeCategory(String name) {
        // TODO
        
    }
    public List getCategories() {
        // TODO
        return null;
    }
}
