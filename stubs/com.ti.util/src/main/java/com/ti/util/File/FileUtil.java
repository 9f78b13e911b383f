/*
 * Stand-in for the file helpers of the maker's utility library (com.ti.util), written from its
 * callers in the DVT plug-ins; not the maker's code.
 */
package com.ti.util.File;

import java.io.File;

/**
 * File-system helpers.
 */
public class FileUtil {

	/**
	 * Returns the full paths of the files and folders directly inside dir, sorted by name, or null
	 * when dir is not a readable folder.
	 */
	public static String[] getChildrenFullPath(File dir) {
		if (dir == null) {
			return null;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return null;
		}
		String[] paths = new String[children.length];
		for (int i = 0; i < children.length; i++) {
			paths[i] = children[i].getAbsolutePath();
		}
		java.util.Arrays.sort(paths);
		return paths;
	}
}
