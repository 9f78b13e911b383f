package com.ti.dvt.datamodel.ui;

import org.eclipse.ui.views.properties.IPropertySource;

public class SocratesProperties implements IPropertySource {
    public SocratesProperties(Object bean) {
    }
    public Object getEditableValue() {
        // TODO
        return null;
    }
    public org.eclipse.ui.views.properties.IPropertyDescriptor[] getPropertyDescriptors() {
        // TODO
        return null;
    }
    public Object getPropertyValue(Object id) {
        // TODO
        return null;
    }
    public boolean isPropertySet(Object id) {
        // TODO
        return false;
    }
    public void resetPropertyValue(Object id) {
        // TODO
        
    }
    public void setPropertyValue(Object id, Object value) {
        // TODO
        
    }
}
