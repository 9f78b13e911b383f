package com.ti.dvt.gsb.command;

public interface ICommandFactory {
}
