package com.ti.dvt.datamodel.core;

public class FloatingPoint implements IDataField {
    public void assign(double value) {
        // TODO
        
    }
    public void setUninitialized() {
        // TODO
        
    }
}
