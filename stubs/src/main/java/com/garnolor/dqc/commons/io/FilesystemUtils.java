/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.io;

public class FilesystemUtils {
	/** "main.css" gives "main"; a name with no dot is returned as it is. */
	public static String trimFileExtension(String fileName) {
		int pos = fileName.lastIndexOf('.');
		return pos < 0 ? fileName : fileName.substring(0, pos);
	}
}
