package com.ti.dvt.gsb.command;

public interface IEditCommand extends ICommand {
    void setModel(Object model, Object modelParent, Object feature);
    void setValue(Object newValue);
}
