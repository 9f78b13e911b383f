package com.ti.dvt.gsb.command;

public interface IConnectionCommand extends ICommand {
    void setSource(Object connectionSource, Object sourceEndPoint, Object sourceParent);
    void setTarget(Object connectionTarget, Object targetEndPoint, Object targetParent);
    void setConnection(Object connection, Object sourceParent, Object targetParent);
}
