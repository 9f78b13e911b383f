package com.ti.dvt.datamodel.core;

public abstract class Sink implements IDataProcessor {
}
