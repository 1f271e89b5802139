/*
 * Normalizes resource ids to a leading "/" and turns a resource into a byte stream of its
 * preprocessed, optionally compressed CSS.
 */
package com.garnolor.web.common.css;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.web.common.cache.ReferenceContextReader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.servlet.ServletContext;

public class CssUtils {
    public static String normalizeResourceId(String resourceId) {
        AssertUtil.assertNotNull(resourceId, "No resource given");

        // "css/a.css" becomes "/css/a.css", so cache keys and context paths agree whatever form
        // callers pass.
        if (!resourceId.startsWith("/")) {
            resourceId = '/' + resourceId;
        }

        return resourceId;
    }

    /**
     * Static synchronized, so conversions serialize on the CssUtils class lock, which is separate
     * from CssPermaCache's lock.
     */
    public static synchronized InputStream processCssToStream(ServletContext context, String resourceId, boolean enableCompression)
            throws PreprocessingException {
        resourceId = normalizeResourceId(resourceId);

        CssPreprocessResult result = CssPreprocessor.process(resourceId, new ReferenceContextReader(context));

        String value = result.getResult().toString();

        if (enableCompression) {
            value = CssCompressor.compress(result.getResult());
        }

        // getBytes uses the platform default charset, and the whole CSS is held in memory.
        return new BufferedInputStream(new ByteArrayInputStream(value.getBytes()));
    }

}
