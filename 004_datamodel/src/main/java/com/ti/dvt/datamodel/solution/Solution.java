package com.ti.dvt.datamodel.solution;

import com.ti.dvt.datamodel.core.DataModel;
import com.ti.dvt.ui.views.IViewModel;
import java.beans.PropertyChangeListener;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class Solution {
    public static String defaultExtension;
    public static String getDefaultPath() {
        // TODO
        return null;
    }
    public String getName() {
        // TODO
        return null;
    }
    public String getPath() {
        // TODO
        return null;
    }
    public void setPath(String path) {
        // TODO
        
    }
    public String getAbsoluteName() {
        // TODO
        return null;
    }
    public void save() throws FileNotFoundException {
        // TODO
        
    }
    public void saveAs(String name) throws FileNotFoundException {
        // TODO
        
    }
    public DataModel getDataModel() {
        // TODO
        return null;
    }
    public IViewModel getViewModel() {
        // TODO
        return null;
    }
    public GsbLabelManager getGsbLabelManager() {
        // TODO
        return null;
    }
    public void setGsbLabelManager(GsbLabelManager manager) {
        // TODO
        
    }
    public CategoryManager getCategoryManager() {
        // TODO
        return null;
    }
    public void setCategoryManager(CategoryManager manager) {
        // TODO
        
    }
    public ArrayList<Exception> getDataModelExceptionList() {
        // TODO
        return null;
    }
    public ArrayList<Exception> getViewModelExceptionList() {
        // TODO
        return null;
    }
    public ArrayList<Exception> getGsbModelExceptionList() {
        // TODO
        return null;
    }
    public Exception getLastConfigureException() {
        // TODO
        return null;
    }
    public boolean isRunning() {
        // TODO
        return false;
    }
    public void run() {
        // TODO
        
    }
    public void halt() {
        // TODO
        
    }
    public void reset() {
        // TODO
        
    }
    public void reconfigure() {
        // TODO
        
    }
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // TODO
        
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // TODO
        
    }
}
