package com.ti.dvt.datamodel.controlpanel;

/**
 * A control panel view, as the model side sees it: it reads the model again and saves or restores
 * its own state around a change of solution.
 */
public interface ControlPanelView {
	/** Reads the control panel model again. */
	void update();

	/** Saves the view's state before the solution changes. */
	void writeImportantState();

	/** Restores the view's state after the solution changed. */
	void readImportantState();
}
