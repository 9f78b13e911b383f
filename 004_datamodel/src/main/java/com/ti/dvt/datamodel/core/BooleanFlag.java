package com.ti.dvt.datamodel.core;

public class BooleanFlag implements IDataField {
    public boolean getFlag() {
        // TODO
        return false;
    }
    public void setFlag(boolean flag) {
        // TODO
        
    }
}
