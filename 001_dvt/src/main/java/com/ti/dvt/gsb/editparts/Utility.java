package com.ti.dvt.gsb.editparts;

import com.ti.dvt.gsb.command.ICommand;
import com.ti.dvt.gsb.command.ICommandFactory;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.jface.resource.ImageRegistry;

public class Utility {
    public static ICommandFactory getCommandFactory(EditPartViewer viewer) {
        // TODO
        return null;
    }
    public static ICommand createCommand(ICommandFactory factory, Object model, Request request) {
        // TODO
        return null;
    }
    public static ImageRegistry getSharedImageRegistry() {
        // TODO
        return null;
    }
}
