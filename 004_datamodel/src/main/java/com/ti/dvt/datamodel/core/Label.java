package com.ti.dvt.datamodel.core;

public class Label implements IDataField {
    public void setText(String text) {
        // TODO
        
    }
}
