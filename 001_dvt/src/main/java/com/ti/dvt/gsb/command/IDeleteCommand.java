package com.ti.dvt.gsb.command;

public interface IDeleteCommand extends ICommand {
    void setModel(Object model, Object modelParent);
    void setRecursiveDelete(boolean recursiveDelete);
}
