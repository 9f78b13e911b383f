package com.ti.dvt.gsb.command;

import org.eclipse.gef.requests.CreateRequest;

public interface ICreateCommand extends ICommand {
    void setModel(Object model, CreateRequest request);
}
