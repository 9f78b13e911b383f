package com.ti.dvt.datamodel.core;

/**
 * One field value of a data record; a record is an IDataField[] in the field order of its format.
 * toString() gives the value as text (empty text when the field holds no value).
 */
public interface IDataField {
}
