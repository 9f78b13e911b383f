package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IConnection;

public class ViewConnection implements IConnection {
    public Object getSource() {
        // TODO
        return null;
    }
    public Object getTarget() {
        // TODO
        return null;
    }
}
