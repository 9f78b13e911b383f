/*
 * Debug marker states: not added (hidden), enabled or disabled.
 */
package com.ti.dvt.gsb.figures;

public enum DebugPointState {
	DEBUG_POINT_NOT_ADDED,
	DEBUG_POINT_ENABLED,
	DEBUG_POINT_DISABLED
}
