package com.ti.dvt.datamodel.core;

import java.beans.PropertyChangeListener;

/**
 * A processing block of a DataModel: a JavaBean (public no-arg constructor) with a name and
 * numbered inputs and outputs. It fires the bean properties "name", "numInputs" and "numOutputs".
 */
public interface IDataProcessor {
	String getName();

	void setName(String name);

	int getNumInputs();

	int getNumOutputs();

	/**
	 * @return the input index, or null when there is none
	 */
	IInput getInput(int index);

	/**
	 * @return the output index, or null when there is none
	 */
	IOutput getOutput(int index);

	/**
	 * Derives the format of each output from what feeds the inputs.
	 *
	 * @throws DataModel.ConfigurationException naming this processor when it cannot
	 */
	void configure(DataModel dataModel) throws DataModel.ConfigurationException;

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * An input port.
	 */
	public interface IInput {
		/**
		 * @return the processor owning this input
		 */
		IDataProcessor getDataProcessor();
	}

	/**
	 * An output port; it feeds at most one input.
	 */
	public interface IOutput {
		/**
		 * @return the record format, or null before the processor is configured
		 */
		IChannelDescriptor getFormat();

		/**
		 * @return the input this output feeds, or null
		 */
		IInput getInput();
	}
}
