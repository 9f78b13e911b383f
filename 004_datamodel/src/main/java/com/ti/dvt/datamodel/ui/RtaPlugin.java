package com.ti.dvt.datamodel.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class RtaPlugin extends AbstractUIPlugin {
    public static RtaPlugin getDefault() {
        // TODO
        return null;
    }
}
