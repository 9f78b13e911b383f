package com.ti.dvt.datamodel.core;

public class UByte implements IDataField {
    public void setByte(byte value) {
        // TODO
        
    }
    public void setUninitialized() {
        // TODO
        
    }
}
