package com.ti.dvt.util.install;

public class Install {
    public static String getDVTDirectory() {
        // TODO
        return null;
    }
}
