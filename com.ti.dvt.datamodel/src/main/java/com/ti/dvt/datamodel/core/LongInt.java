package com.ti.dvt.datamodel.core;

/**
 * Signed 64-bit record field.
 */
public class LongInt extends DataField {
	private long value;

	/**
	 * Makes an uninitialized field.
	 */
	public LongInt() {
	}

	/**
	 * Makes a field holding the given value.
	 */
	public LongInt(long value) {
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
		return Long.toString(value);
	}
}
