package com.ti.dvt.datamodel.core;

public abstract class Tap implements IDataProcessor {
    public IDataProcessor.IOutput addOutput() {
        // TODO
        return null;
    }
    public IDataProcessor.IInput addInput() {
        // TODO
        return null;
    }
    public void setNumInputs(int n) {
        // TODO
        
    }
    public void setNumOutputs(int n) {
        // TODO
        
    }
}
