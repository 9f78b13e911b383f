package com.ti.dvt.datamodel.core;

import java.beans.PropertyChangeListener;

/**
 * A processing block of a DataModel: a JavaBean (public no-arg constructor) with a name and
 * numbered inputs and outputs. It fires the bean properties "name", "numInputs" and "numOutputs".
 */
public interface IDataProcessor {
	/**
	 * @return the processor's name
	 */
	String getName();

	/**
	 * Sets the name; fires "name".
	 */
	void setName(String name);

	/**
	 * @return the number of inputs
	 */
	int getNumInputs();

	/**
	 * @return the number of outputs
	 */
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

	/**
	 * Adds a listener of the processor's bean property events.
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Removes a listener added by addPropertyChangeListener.
	 */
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
