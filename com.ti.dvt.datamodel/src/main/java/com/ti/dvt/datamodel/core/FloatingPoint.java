package com.ti.dvt.datamodel.core;

/**
 * Floating-point record field.
 */
public class FloatingPoint extends DataField {
	private double value;

	/**
	 * Makes an uninitialized field.
	 */
	public FloatingPoint() {
	}

	/**
	 * Makes a field holding the given value.
	 */
	public FloatingPoint(double value) {
		assign(value);
	}

	/**
	 * @return the value
	 */
	public double getDouble() {
		return value;
	}

	/**
	 * Sets the value; the field is then initialized.
	 */
	public void assign(double value) {
		this.value = value;
		initialized();
	}

	@Override
	protected String valueText() {
		return Double.toString(value);
	}
}
