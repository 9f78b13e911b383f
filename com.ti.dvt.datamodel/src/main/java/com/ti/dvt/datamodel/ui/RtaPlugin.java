package com.ti.dvt.datamodel.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the bundle com.ti.dvt.datamodel. Its preference store holds the solution search
 * path under {@link #SOLUTION_SEARCH_PATH}, set on the "DVT" preference page.
 */
public class RtaPlugin extends AbstractUIPlugin {
	/** The bundle's symbolic name. */
	public static final String PLUGIN_ID = "com.ti.dvt.datamodel";
	/** Preference key of the folder that holds the solutions (spelled as its readers spell it). */
	public static final String SOLUTION_SEARCH_PATH = "soulutionSearchPath";

	private static RtaPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the started plug-in, or null outside a running platform
	 */
	public static RtaPlugin getDefault() {
		return plugin;
	}
}
