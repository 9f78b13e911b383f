package com.ti.dvt.datamodel.core;

public class UInteger implements IDataField {
    public void setInteger(int value) {
        // TODO
        
    }
    public void setUninitialized() {
        // TODO
        
    }
}
