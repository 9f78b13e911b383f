package com.ti.dvt.datamodel.core;

/**
 * Unsigned 64-bit record field; the long holds the bits of the unsigned value.
 */
public class ULong extends DataField {
	private long value;

	/**
	 * Makes an uninitialized field.
	 */
	public ULong() {
	}

	/**
	 * Makes a field holding the given value.
	 */
	public ULong(long value) {
		setLong(value);
	}

	/**
	 * @return the value
	 */
	public long getLong() {
		return value;
	}

	/**
	 * Sets the value; the field is then initialized.
	 */
	public void setLong(long value) {
		this.value = value;
		initialized();
	}

	@Override
	protected String valueText() {
		return Long.toUnsignedString(value);
	}
}
