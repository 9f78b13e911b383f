package com.ti.dvt.datamodel.ui;

public class Logger {
    public static void error(String message) {
        // TODO
        
    }
    public static void log(String message, String pluginId, Throwable exception, int severity, int code) {
        // TODO
        
    }
}
