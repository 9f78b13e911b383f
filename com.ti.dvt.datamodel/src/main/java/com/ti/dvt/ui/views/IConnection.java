package com.ti.dvt.ui.views;

/**
 * A connection from a data source, named by its processor name, to a view, named by its
 * compound view id "primary:secondary". It is the model of the connection lines between a
 * processor and a view in the GSB editor.
 */
public interface IConnection {
	/**
	 * @return the name of the source processor (a String)
	 */
	Object getSource();

	/**
	 * @return the compound id of the target view (a String)
	 */
	Object getTarget();
}
