package com.ti.dvt.datamodel.core;

public class ULong implements IDataField {
    public void setLong(long value) {
        // TODO
        
    }
    public void setUninitialized() {
        // TODO
        
    }
}
