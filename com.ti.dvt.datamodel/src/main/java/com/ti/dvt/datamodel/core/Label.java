package com.ti.dvt.datamodel.core;

/**
 * Text record field.
 */
public class Label extends DataField {
	private String value;

	/**
	 * Makes an uninitialized field.
	 */
	public Label() {
	}

	/**
	 * Makes a field holding the given value.
	 */
	public Label(String value) {
		setText(value);
	}

	/**
	 * @return the value
	 */
	public String getText() {
		return value;
	}

	/**
	 * Sets the value; the field is then initialized.
	 */
	public void setText(String value) {
		this.value = value;
		initialized();
	}

	@Override
	protected String valueText() {
		return value == null ? "" : value;
	}
}
