package com.ti.dvt.datamodel.controlpanel;

public interface ControlPanelView {
    void update();
    void writeImportantState();
    void readImportantState();
}
