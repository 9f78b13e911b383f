package com.ti.dvt.ui.internal;

import java.beans.DefaultPersistenceDelegate;

public class XDPersistenceDelegate extends DefaultPersistenceDelegate {
    public XDPersistenceDelegate(String[] constructorPropertyNames) {
    }
}
