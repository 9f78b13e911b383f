package com.ti.dvt.datamodel.core;

public class UShort implements IDataField {
    public void setShort(short value) {
        // TODO
        
    }
    public void setUninitialized() {
        // TODO
        
    }
}
