package com.ti.dvt.datamodel.core;

public interface IChannelDescriptor {
    String name();
    int fieldCount();
    String fieldName(int index);
    Class<?> fieldType(int index);
}
