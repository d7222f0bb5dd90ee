/*
 * Makes sure a folder exists, creating missing parent folders too through mkdirs.
 */
package com.obtario.player.Download;

import java.io.File;

public class FileUtils {

	/**
	 * True when the folder exists or could be made; false for a null folder or a file in its place.
	 */
	public boolean createOrExistsFolder(File folder) {
		if (folder == null) {
			return false;
		}
		return folder.isDirectory() || folder.mkdirs();
	}
}
