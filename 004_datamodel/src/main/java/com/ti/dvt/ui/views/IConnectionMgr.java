package com.ti.dvt.ui.views;

import java.util.List;

public interface IConnectionMgr {
    int canConnect(String sourceName, String viewId);
    IConnection connect(String sourceName, String viewId);
    void disconnect(String sourceName, String viewId);
    void reconnectSource(IConnection connection, String sourceName);
    void reconnectTarget(IConnection connection, String viewId);
    List getSourceConnections(String sourceName);
}
