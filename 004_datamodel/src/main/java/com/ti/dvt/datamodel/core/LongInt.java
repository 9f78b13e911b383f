package com.ti.dvt.datamodel.core;

public class LongInt implements IDataField {
    public void setLong(long value) {
        // TODO
        
    }
    public void setUninitialized() {
        // TODO
        
    }
}
