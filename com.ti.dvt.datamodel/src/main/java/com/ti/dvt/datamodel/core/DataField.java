package com.ti.dvt.datamodel.core;

/**
 * Base of the record field types: a field holds one value of a record and remembers whether a
 * value has been set since it was made or marked uninitialized.
 */
public abstract class DataField implements IDataField {
	/** True until a value is set, and again after setUninitialized(). */
	private boolean uninitialized = true;

	/**
	 * @return true when the field holds no value
	 */
	public boolean isUninitialized() {
		return uninitialized;
	}

	/**
	 * Marks the field as holding no value; its text becomes empty.
	 */
	public void setUninitialized() {
		uninitialized = true;
	}

	/**
	 * Called by the setters of the subclasses.
	 */
	protected void initialized() {
		uninitialized = false;
	}

	/**
	 * @return the value as text, or empty text when the field is uninitialized
	 */
	@Override
	public String toString() {
		return uninitialized ? "" : valueText();
	}

	/**
	 * @return the value as text
	 */
	protected abstract String valueText();
}
