/*
 * Maps a CSS resource id to a name that embeds an MD5 of its preprocessed text, so the name
 * changes whenever the CSS output does. processPermaCacheFunction normalizes the id and reuses a
 * cached entry if each recorded source file still has its recorded modification time; otherwise it
 * preprocesses the CSS, hashes it and stores a new entry. The static map is reached only through
 * that synchronized method, so lookups, evictions and inserts all run under the class lock.
 * CssPermaCachedResourceServlet later strips the returned name back to the plain resource path.
 */
package com.garnolor.web.common.cache;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.web.common.css.CssDocumentInfo;
import com.garnolor.web.common.css.CssPreprocessResult;
import com.garnolor.web.common.css.CssPreprocessor;
import com.garnolor.web.common.css.CssUtils;
import com.garnolor.web.common.css.PreprocessingException;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

public class CssPermaCache {
    /**
     * Keyed by normalized resource id such as "/css/main.css"; each entry holds the hashed name
     * plus the source documents used to check staleness.
     */
    private static Map<String, CssCacheEntry> nameMap = new HashMap<String, CssCacheEntry>();

    public static final String CSS_CACHE_EXT = "css";

    /**
     * For "css/main.css" this returns "/css/main_<32 hex digits>.css"; a preprocessing or hashing
     * failure surfaces as PermaCacheException and stores no new entry.
     */
    public static synchronized String processPermaCacheFunction(ServletContext context, String resourceId) throws PermaCacheException {
        resourceId = CssUtils.normalizeResourceId(resourceId);
        ReferenceContextReader reader = new ReferenceContextReader(context);

        CssCacheEntry cachedEntry = findValidCachedEntry(reader, resourceId);

        if (null == cachedEntry) {
            cachedEntry = makeCachedEntry(reader, resourceId);
        }

        return cachedEntry.resourceHashedName;
    }

    /**
     * Inserts "_<hash>" before the extension and keeps the directory, so "/css/main.css" with hash
     * H gives "/css/main_H.css"; since normalized ids start with "/", "/main.css" yields
     * parentPath "/".
     */
    private static String composeHashedName(ReferenceContextReader reader, String filePath, String hashCode) {
        String fileName = filePath;
        int pos = filePath.lastIndexOf('/');
        String parentPath = "";

        if (pos != -1) {
            parentPath = filePath.substring(0, pos);
            fileName = filePath.substring(pos + 1);

            parentPath += "/";
        }

        String nameOnly = FilesystemUtils.trimFileExtension(fileName);
        StringBuilder hashedFileName = new StringBuilder();
        hashedFileName.append(nameOnly).append("_").append(hashCode).append(".").append(CSS_CACHE_EXT);

        StringBuilder responsePath = new StringBuilder();
        responsePath.append(parentPath).append(hashedFileName.toString());

        return responsePath.toString();
    }

    private static String computeMD5(StringBuilder data) throws IOException {
        byte[] md5bytes = SecureUtils.hashUp(data.toString().getBytes(), "MD5");
        BigInteger bi = new BigInteger(1, md5bytes);
        // Signum 1 reads the digest as a positive number, and zero-padding to 32 upper-case hex
        // digits keeps leading zeros, matching the servlet's [A-F0-9]{32} pattern.
        return String.format("%1$032X", bi);
    }

    private static CssCacheEntry makeCachedEntry(ReferenceContextReader reader,
            String fileName) throws PermaCacheException {
        CssPreprocessResult result = null;
        String md5 = null;

        try {
            result = CssPreprocessor.process(fileName, reader);
        } catch (PreprocessingException e) {
            throw new PermaCacheException("Error in preprocessing CSS", e);
        }

        try {
            md5 = computeMD5(result.getResult());
        } catch (IOException e) {
            throw new PermaCacheException("Unable to calculate hash", e);
        }

        String hashedName = composeHashedName(reader, fileName, md5);

        CssCacheEntry entry = new CssCacheEntry(hashedName, result.getInfos());
        // Replaces any earlier entry for the same id; a stale one has already been removed by
        // findValidCachedEntry.
        nameMap.put(fileName, entry);

        return entry;
    }

    private static void removeFromCache(String resource, CssCacheEntry entry) {
        nameMap.remove(resource);
    }

    /**
     * Evicts a stale entry so the caller rebuilds it; null means there was either no entry or a
     * stale one.
     */
    private static CssCacheEntry findValidCachedEntry(ReferenceContextReader reader, String resource) {
        CssCacheEntry entry = nameMap.get(resource);
        if (entry == null) {
            return null;
        }

        if (!entry.isValid(reader)) {
            removeFromCache(resource, entry);
            return null;
        }

        return entry;
    }

    private static class CssCacheEntry {
        private String resourceHashedName;
        private CssDocumentInfo[] documents;

        private CssCacheEntry(String hashedFileName, CssDocumentInfo[] infos) {
            resourceHashedName = hashedFileName;
            documents = infos;
        }

        private boolean isValid(ReferenceContextReader reader) {
            for (CssDocumentInfo di : documents) {
                // Documents with an unknown time, read without a real filesystem path, are
                // skipped, so changes to them never invalidate the entry.
                if ((di.getDocumentTime() != CssDocumentInfo.TIME_UNKNOWN) && (di.getDocumentName() != null)) {
                    File f = reader.getReferencedFile(di.getDocumentName());

                    if (f == null) {
                        return false;
                    }

                    long lm = f.lastModified();

                    // A deleted file reports lastModified 0, which differs from the recorded time,
                    // so deletion also counts as a change.
                    if (di.getDocumentTime() != lm) {
                        return false;
                    }
                }
            }

            return true;
        }
    }
}
