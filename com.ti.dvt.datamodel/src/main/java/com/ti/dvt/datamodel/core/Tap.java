package com.ti.dvt.datamodel.core;

/**
 * Pass-through processor: each record arriving at any input leaves through every output. Its
 * inputs and outputs grow as connections need them.
 */
public class Tap extends DataProcessor {
	/**
	 * Makes a tap with one input and one output.
	 */
	public Tap() {
		super(1, 1);
	}

	/**
	 * Adds an output; fires "numOutputs".
	 *
	 * @return the new output
	 */
	public IDataProcessor.IOutput addOutput() {
		setOutputCount(getNumOutputs() + 1);
		return getOutput(getNumOutputs() - 1);
	}

	/**
	 * Adds an input; fires "numInputs".
	 *
	 * @return the new input
	 */
	public IDataProcessor.IInput addInput() {
		setInputCount(getNumInputs() + 1);
		return getInput(getNumInputs() - 1);
	}

	/**
	 * Bean property: sets the number of inputs; fires "numInputs".
	 */
	public void setNumInputs(int n) {
		setInputCount(n);
	}

	/**
	 * Bean property: sets the number of outputs; fires "numOutputs".
	 */
	public void setNumOutputs(int n) {
		setOutputCount(n);
	}

	@Override
	protected void process(int index, IDataField[] record) {
		for (int i = 0; i < getNumOutputs(); i++) {
			output(i, record);
		}
	}
}
