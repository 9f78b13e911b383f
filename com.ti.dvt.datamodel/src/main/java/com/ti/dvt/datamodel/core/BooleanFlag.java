package com.ti.dvt.datamodel.core;

/**
 * Boolean record field; also the result type of a breakpoint condition.
 */
public class BooleanFlag extends DataField {
	private boolean value;

	/**
	 * Makes an uninitialized field.
	 */
	public BooleanFlag() {
	}

	/**
	 * Makes a field holding the given value.
	 */
	public BooleanFlag(boolean value) {
		setFlag(value);
	}

	/**
	 * @return the value
	 */
	public boolean getFlag() {
		return value;
	}

	/**
	 * Sets the value; the field is then initialized.
	 */
	public void setFlag(boolean value) {
		this.value = value;
		initialized();
	}

	@Override
	protected String valueText() {
		return Boolean.toString(value);
	}
}
