package com.ti.dvt.datamodel.core;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class DataModel {
    public <T> ArrayList<T> getDataProcessors(Object parent, Class<T> type, boolean recursive) {
        // TODO
        return null;
    }
    public ArrayList<Connection> getAllConnections() {
        // TODO
        return null;
    }
    public Connection connectOutput(IDataProcessor.IOutput output, IDataProcessor.IInput input) {
        // TODO
        return null;
    }
    public void addProcessor(IDataProcessor processor) {
        // TODO
        
    }
    public void removeProcessor(IDataProcessor processor, boolean recursive) {
        // TODO
        
    }
    public void configureProcessor(IDataProcessor processor) {
        // TODO
        
    }
    public void configureOutput(IDataProcessor.IOutput output) {
        // TODO
        
    }
    public void probeAll() {
        // TODO
        
    }
    public void removeAllProbes() {
        // TODO
        
    }
    public void addExecEventListener(PropertyChangeListener listener) {
        // TODO
        
    }
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // TODO
        
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // TODO
        
    }
    public void addConfigChangeListener(PropertyChangeListener listener) {
        // TODO
        
    }
    public void removeConfigChangeListener(PropertyChangeListener listener) {
        // TODO
        
    }
    public void addConnectionChangeListener(PropertyChangeListener listener) {
        // TODO
        
    }
    public void removeConnectionChangeListener(PropertyChangeListener listener) {
        // TODO
        
    }
    public static class ConfigurationException extends Exception {   // nested type
        public IDataProcessor getDataProcessor() {
            // TODO
            return null;
        }
    }
    public static class Connection {   // nested type
        public IDataProcessor.IOutput getOutput() {
            // TODO
            return null;
        }
        public void setOutput(IDataProcessor.IOutput output) {
            // TODO
            
        }
        public IDataProcessor.IInput getInput() {
            // TODO
            return null;
        }
        public void setInput(IDataProcessor.IInput input) {
            // TODO
            
        }
        public void remove() {
            // TODO
            
        }
        public Stub getStub() {
            // TODO
            return null;
        }
    }
    public interface Stub {   // nested type
        IDataProcessor getOutputDP();
        IDataField[] getProcessingRecord();
    }
}
