package com.ti.dvt.datamodel.core;

/**
 * Unsigned 8-bit record field; the byte holds the bits of the unsigned value.
 */
public class UByte extends DataField {
	private byte value;

	/**
	 * Makes an uninitialized field.
	 */
	public UByte() {
	}

	/**
	 * Makes a field holding the given value.
	 */
	public UByte(byte value) {
		setByte(value);
	}

	/**
	 * @return the value
	 */
	public byte getByte() {
		return value;
	}

	/**
	 * Sets the value; the field is then initialized.
	 */
	public void setByte(byte value) {
		this.value = value;
		initialized();
	}

	@Override
	protected String valueText() {
		return Integer.toString(Byte.toUnsignedInt(value));
	}
}
