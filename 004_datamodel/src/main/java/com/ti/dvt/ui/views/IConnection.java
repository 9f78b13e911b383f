package com.ti.dvt.ui.views;

public interface IConnection {
    Object getSource();
    Object getTarget();
}
