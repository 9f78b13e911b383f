package com.ti.dvt.datamodel.core;

/**
 * A record format given by its name, field names and field classes.
 */
public class ChannelDescriptor implements IChannelDescriptor {
	private final String name;
	private final String[] fieldNames;
	private final Class<?>[] fieldTypes;

	/**
	 * @param name the format name
	 * @param fieldNames the field names, in record order
	 * @param fieldTypes the field classes (LongInt.class, Label.class ...), in record order
	 */
	public ChannelDescriptor(String name, String[] fieldNames, Class<?>[] fieldTypes) {
		this.name = name;
		this.fieldNames = fieldNames.clone();
		this.fieldTypes = fieldTypes.clone();
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public int fieldCount() {
		return fieldNames.length;
	}

	@Override
	public String fieldName(int index) {
		return fieldNames[index];
	}

	@Override
	public Class<?> fieldType(int index) {
		return fieldTypes[index];
	}

	@Override
	public String toString() {
		return name;
	}
}
