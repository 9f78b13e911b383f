package com.ti.dvt.datamodel.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes messages to the Eclipse error log (to standard error outside a running platform).
 */
public class Logger {
	/**
	 * Logs an error of this bundle.
	 */
	public static void error(String message) {
		log(message, RtaPlugin.PLUGIN_ID, null, IStatus.ERROR, 0);
	}

	/**
	 * Logs a message.
	 *
	 * @param severity an IStatus severity
	 */
	public static void log(String message, String pluginId, Throwable exception, int severity, int code) {
		RtaPlugin plugin = RtaPlugin.getDefault();
		if (plugin != null) {
			plugin.getLog().log(new Status(severity, pluginId, code, message, exception));
		} else {
			System.err.println(pluginId + ": " + message);
			if (exception != null) {
				exception.printStackTrace();
			}
		}
	}
}
