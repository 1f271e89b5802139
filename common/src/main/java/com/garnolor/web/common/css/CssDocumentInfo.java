/*
 * Records one CSS source's context path and its modification time, used later to detect changed
 * sources.
 */
package com.garnolor.web.common.css;

public class CssDocumentInfo {
    private String documentName = null;
    private long documentTime = TIME_UNKNOWN;

    /**
     * Marks a source with no readable time; CssPermaCache skips these when rechecking.
     */
    public static long TIME_UNKNOWN = -1L;

    public CssDocumentInfo(String documentName, long lastModified) {
        this.documentName = documentName;
        this.documentTime = lastModified;
    }

    public String getDocumentName() {
        return documentName;
    }

    public long getDocumentTime() {
        return documentTime;
    }
}
