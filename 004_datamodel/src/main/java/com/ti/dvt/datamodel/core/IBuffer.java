package com.ti.dvt.datamodel.core;

public interface IBuffer {
}
