package com.ti.dvt.gsb.command;

/**
 * A command of the solution builder made by an ICommandFactory; every one is also a GEF Command.
 */
public interface ICommand {
}
