/*
 * Checked exception wrapping preprocessing or hashing failures from the CSS name cache.
 */
package com.garnolor.web.common.cache;

public class PermaCacheException extends Exception {

    private static final long serialVersionUID = -4677819709624027081L;

    public PermaCacheException(String reason, Throwable cause) {
        super(reason, cause);
    }
}
