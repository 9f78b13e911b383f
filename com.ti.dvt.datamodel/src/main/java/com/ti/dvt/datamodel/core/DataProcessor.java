package com.ti.dvt.datamodel.core;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

/**
 * Base of the processors of this bundle: a name, inputs and outputs, bean property events, and
 * the passing of records. Records arrive through {@link #process(int, IDataField[])} and leave
 * through {@link #output(int, IDataField[])}, on the data thread of the source that made them.
 */
public abstract class DataProcessor implements IDataProcessor {
	private String name = getClass().getSimpleName();
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private final ArrayList<Input> inputs = new ArrayList<Input>();
	private final ArrayList<Output> outputs = new ArrayList<Output>();

	/** The data model holding this processor, set by DataModel.addProcessor. */
	DataModel dataModel;

	/**
	 * @param numInputs the number of inputs
	 * @param numOutputs the number of outputs
	 */
	protected DataProcessor(int numInputs, int numOutputs) {
		setInputCount(numInputs);
		setOutputCount(numOutputs);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		String old = this.name;
		this.name = name;
		listeners.firePropertyChange("name", old, name);
	}

	@Override
	public int getNumInputs() {
		return inputs.size();
	}

	@Override
	public int getNumOutputs() {
		return outputs.size();
	}

	@Override
	public IInput getInput(int index) {
		return index >= 0 && index < inputs.size() ? inputs.get(index) : null;
	}

	@Override
	public IOutput getOutput(int index) {
		return index >= 0 && index < outputs.size() ? outputs.get(index) : null;
	}

	/**
	 * Grows or shrinks the inputs to n and fires "numInputs".
	 */
	protected void setInputCount(int n) {
		int old = inputs.size();
		while (inputs.size() < n) {
			inputs.add(new Input());
		}
		while (inputs.size() > n) {
			inputs.remove(inputs.size() - 1);
		}
		listeners.firePropertyChange("numInputs", old, n);
	}

	/**
	 * Grows or shrinks the outputs to n and fires "numOutputs".
	 */
	protected void setOutputCount(int n) {
		int old = outputs.size();
		while (outputs.size() < n) {
			outputs.add(new Output());
		}
		while (outputs.size() > n) {
			outputs.remove(outputs.size() - 1);
		}
		listeners.firePropertyChange("numOutputs", old, n);
	}

	/**
	 * Passes the format of the first fed input on to every output.
	 */
	@Override
	public void configure(DataModel dataModel) throws DataModel.ConfigurationException {
		IChannelDescriptor format = firstInputFormat();
		for (Output out : outputs) {
			out.format = format;
		}
	}

	/**
	 * @return the format of the first input that something feeds
	 * @throws DataModel.ConfigurationException naming this processor when nothing feeds it or
	 *         its input has no format
	 */
	protected IChannelDescriptor firstInputFormat() throws DataModel.ConfigurationException {
		for (int i = 0; i < inputs.size(); i++) {
			DataModel.Connection c = inputs.get(i).connection;
			if (c != null) {
				IChannelDescriptor format = c.getOutput().getFormat();
				if (format == null) {
					throw new DataModel.ConfigurationException(name + ": input " + i + " has no format", this);
				}
				return format;
			}
		}
		throw new DataModel.ConfigurationException(name + ": nothing feeds it", this);
	}

	/**
	 * Called on a data thread with each record that arrives at input index; does nothing here.
	 */
	protected void process(int index, IDataField[] record) {
	}

	/**
	 * Sends a record through output index: the data model's output listeners see it (once, from
	 * output 0, since views connect to the processor, not to an output), then the connection of
	 * that output (if any) delivers it.
	 */
	protected void output(int index, IDataField[] record) {
		Output out = outputs.get(index);
		DataModel dm = dataModel;
		if (dm != null && index == 0) {
			dm.fireOutput(this, record);
		}
		DataModel.Connection c = out.connection;
		if (c != null) {
			c.deliver(record);
		}
	}

	/**
	 * Produces the next record on the calling data thread. Sources override it.
	 *
	 * @return false when there is nothing more to produce
	 */
	protected boolean produce() {
		return false;
	}

	/**
	 * Makes the next run start again from the first record. Sources and sinks override it.
	 */
	protected void reset() {
	}

	/**
	 * Fires a bean property change of this processor.
	 */
	protected void firePropertyChange(String property, Object oldValue, Object newValue) {
		listeners.firePropertyChange(property, oldValue, newValue);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/**
	 * An input of this processor; knows the connection that feeds it.
	 */
	public class Input implements IInput {
		/** The connection feeding this input, kept by DataModel.Connection. */
		volatile DataModel.Connection connection;

		@Override
		public IDataProcessor getDataProcessor() {
			return DataProcessor.this;
		}

		/**
		 * Hands a delivered record to the processor.
		 */
		void receive(IDataField[] record) {
			process(inputs.indexOf(this), record);
		}
	}

	/**
	 * An output of this processor with its record format; knows the connection it feeds.
	 */
	public class Output implements IOutput {
		/** The connection of this output, kept by DataModel.Connection. */
		volatile DataModel.Connection connection;
		private volatile IChannelDescriptor format;

		/**
		 * @return the processor owning this output
		 */
		public IDataProcessor getDataProcessor() {
			return DataProcessor.this;
		}

		@Override
		public IChannelDescriptor getFormat() {
			return format;
		}

		/**
		 * Sets the record format (done by configure).
		 */
		public void setFormat(IChannelDescriptor format) {
			this.format = format;
		}

		@Override
		public IInput getInput() {
			DataModel.Connection c = connection;
			return c != null ? c.getInput() : null;
		}
	}
}
