package com.ti.dvt.gsb.command;

import org.eclipse.gef.requests.ChangeBoundsRequest;

public interface ICloneCommand extends ICommand {
    void setModel(Object model, ChangeBoundsRequest request);
}
