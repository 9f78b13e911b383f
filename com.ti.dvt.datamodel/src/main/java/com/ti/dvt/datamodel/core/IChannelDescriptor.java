package com.ti.dvt.datamodel.core;

/**
 * Record format of an output: a name and the names and types of the fields of each record.
 */
public interface IChannelDescriptor {
	/**
	 * @return the format name
	 */
	String name();

	/**
	 * @return the number of fields of a record
	 */
	int fieldCount();

	/**
	 * @return the name of field index
	 */
	String fieldName(int index);

	/**
	 * @return the field class of field index (LongInt, FloatingPoint, Label ...)
	 */
	Class<?> fieldType(int index);
}
