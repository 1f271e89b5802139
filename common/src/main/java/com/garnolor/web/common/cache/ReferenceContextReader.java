/*
 * Reads CSS resources of a web application for the preprocessor, preferring the file at the
 * context's real path and falling back to the servlet context resource stream. Modification times
 * are only known for resources that have a real path; CssPermaCache calls getReferencedFile to
 * recheck them.
 */
package com.garnolor.web.common.cache;

import com.garnolor.web.common.css.CssDocumentInfo;
import com.garnolor.web.common.css.IReferencedDataReader;
import com.garnolor.web.common.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;

public class ReferenceContextReader implements IReferencedDataReader {
    private ServletContext context;

    public ReferenceContextReader(ServletContext context) {
        this.context = context;
    }

    @Override
    public StringBuilder readReference(String reference) throws IOException {
        File refFile = getReferencedFile(reference);

        InputStream is = null;

        // A null real path means the resource is not on the filesystem, so the context stream is
        // tried; a real path to a missing file throws from FileInputStream instead.
        if (refFile == null) {
            is = context.getResourceAsStream(reference);
        } else {
            is = new BufferedInputStream(new FileInputStream(refFile));
        }

        if (null == is) {
            throw new IOException("Resource '" + reference + "' cannot be found");
        }

        return IOUtils.readStreamToBuffer(is);
    }

    @Override
    public long readReferenceLM(String reference) {
        File refFile = getReferencedFile(reference);

        if (refFile == null) {
            return CssDocumentInfo.TIME_UNKNOWN;
        }

        return refFile.lastModified();
    }

    File getReferencedFile(String reference) {
        String realPath = context.getRealPath(reference);

        if (realPath != null) {
            return new File(realPath);
        }

        return null;
    }

}
