package com.ti.dvt.datamodel.core;

/**
 * Base of consuming processors: one input, no output. Configuring checks that something with a
 * format feeds the input.
 */
public abstract class Sink extends DataProcessor {
	/**
	 * Makes a sink with one input.
	 */
	protected Sink() {
		super(1, 0);
	}

	@Override
	public void configure(DataModel dataModel) throws DataModel.ConfigurationException {
		firstInputFormat();
	}
}
