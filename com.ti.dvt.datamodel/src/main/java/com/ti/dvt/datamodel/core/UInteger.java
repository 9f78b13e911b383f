package com.ti.dvt.datamodel.core;

/**
 * Unsigned 32-bit record field; the int holds the bits of the unsigned value.
 */
public class UInteger extends DataField {
	private int value;

	/**
	 * Makes an uninitialized field.
	 */
	public UInteger() {
	}

	/**
	 * Makes a field holding the given value.
	 */
	public UInteger(int value) {
		setInteger(value);
	}

	/**
	 * @return the value
	 */
	public int getInteger() {
		return value;
	}

	/**
	 * Sets the value; the field is then initialized.
	 */
	public void setInteger(int value) {
		this.value = value;
		initialized();
	}

	@Override
	protected String valueText() {
		return Integer.toUnsignedString(value);
	}
}
