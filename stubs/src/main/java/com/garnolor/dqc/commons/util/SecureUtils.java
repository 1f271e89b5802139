/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecureUtils {
	/** The digest of data by the named algorithm, such as "MD5". */
	public static byte[] hashUp(byte[] data, String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
