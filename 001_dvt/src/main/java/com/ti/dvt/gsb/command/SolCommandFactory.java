package com.ti.dvt.gsb.command;

public class SolCommandFactory implements ICommandFactory {
    public SolCommandFactory() {
    }
}
