package com.ti.dvt.datamodel.core;

public interface IDataProcessor {
    String getName();
    void setName(String name);
    int getNumInputs();
    int getNumOutputs();
    IInput getInput(int index);
    IOutput getOutput(int index);
    void configure(DataModel dataModel) throws DataModel.ConfigurationException;
    public interface IInput {   // nested type
        IDataProcessor getDataProcessor();
    }
    public interface IOutput {   // nested type
        IChannelDescriptor getFormat();
        IInput getInput();
    }
}
