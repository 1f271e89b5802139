package com.garnolor.web.common.taglib;

import com.garnolor.web.common.cache.CssPermaCache;
import com.garnolor.web.common.cache.PermaCacheException;

import javax.servlet.jsp.PageContext;

/**
 * EL functions handling the perma-cache of CSS files.
 * 
 */
public class CssFunctions {

  /**
   * EL function for calling CSSPermaCache processing
   * 
   * @param pageContext
   *          page context
   * @param cssFileName
   *          path of CSS file
   * @return A path of cached file including its version
   */
  public static String cssPermaCache(PageContext pageContext, String cssFileName) {
    try {
      return CssPermaCache.processPermaCacheFunction(pageContext.getServletContext(), cssFileName);
    } catch (PermaCacheException e) {
      // The checked exception is wrapped as unchecked so the failure aborts page rendering with
      // its cause kept.
      throw new IllegalStateException("Error processing request", e);
    }
  }
}
