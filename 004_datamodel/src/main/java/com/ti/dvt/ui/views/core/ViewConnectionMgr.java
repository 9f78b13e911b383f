package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IConnection;
import com.ti.dvt.ui.views.IConnectionMgr;
import com.ti.dvt.ui.views.IPane;
import java.util.ArrayList;
import java.util.List;

public class ViewConnectionMgr implements IConnectionMgr {
    public ArrayList<ViewConnection> getConnections() {
        // TODO
        return null;
    }
    public IPane getViewPane(String compoundViewId) {
        // TODO
        return null;
    }
    public int canConnect(String sourceName, String viewId) {
        // TODO
        return 0;
    }
    public IConnection connect(String sourceName, String viewId) {
        // TODO
        return null;
    }
    public void disconnect(String sourceName, String viewId) {
        // TODO
        
    }
    public void reconnectSource(IConnection connection, String sourceName) {
        // TODO
        
    }
    public void reconnectTarget(IConnection connection, String viewId) {
        // TODO
        
    }
    public List getSourceConnections(String sourceName) {
        // TODO
        return null;
    }
}
