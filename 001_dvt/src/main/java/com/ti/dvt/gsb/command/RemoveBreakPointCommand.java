package com.ti.dvt.gsb.command;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;

public class RemoveBreakPointCommand extends Command {
    public RemoveBreakPointCommand() {
    }
    public void setData(EditPart editPart, Request request) {
        // TODO
        
    }
}
