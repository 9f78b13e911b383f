package com.ti.dvt.gsb.command;

import java.util.List;
import org.eclipse.gef.commands.Command;

public class PasteCommand extends Command {
    public PasteCommand() {
    }
    public void setSelectedObject(List selectedObject) {
        // TODO
        
    }
}
