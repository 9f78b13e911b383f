package com.ti.dvt.datamodel.core;

/**
 * Marker of buffer processors (the editor draws them with one output).
 */
public interface IBuffer {
}
