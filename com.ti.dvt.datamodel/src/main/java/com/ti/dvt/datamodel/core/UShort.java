package com.ti.dvt.datamodel.core;

/**
 * Unsigned 16-bit record field; the short holds the bits of the unsigned value.
 */
public class UShort extends DataField {
	private short value;

	/**
	 * Makes an uninitialized field.
	 */
	public UShort() {
	}

	/**
	 * Makes a field holding the given value.
	 */
	public UShort(short value) {
		setShort(value);
	}

	/**
	 * @return the value
	 */
	public short getShort() {
		return value;
	}

	/**
	 * Sets the value; the field is then initialized.
	 */
	public void setShort(short value) {
		this.value = value;
		initialized();
	}

	@Override
	protected String valueText() {
		return Integer.toString(Short.toUnsignedInt(value));
	}
}
