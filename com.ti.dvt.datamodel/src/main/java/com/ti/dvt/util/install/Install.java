package com.ti.dvt.util.install;

import java.io.File;

/**
 * Locates the DVT folder, under which sb/SCTConfiguration.xml may override the solution builder's
 * built-in configuration: the system property dvt.dir when set, otherwise the folder "dvt" in the
 * user's home.
 */
public class Install {
	/**
	 * @return the DVT folder, ending in a separator
	 */
	public static String getDVTDirectory() {
		String dir = System.getProperty("dvt.dir", System.getProperty("user.home") + File.separator + "dvt");
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}
}
