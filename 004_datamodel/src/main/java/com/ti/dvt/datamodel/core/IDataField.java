package com.ti.dvt.datamodel.core;

public interface IDataField {
}
