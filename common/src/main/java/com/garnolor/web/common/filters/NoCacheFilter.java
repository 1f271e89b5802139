/*
 * Marks responses as not cacheable before passing the request down the filter chain.
 * HttpUtil.disableCache runs before chain.doFilter, so the headers are set before any downstream
 * code writes the response. A GET request with an enableCaching parameter is left alone, as is any
 * request or response that is not HTTP.
 */
package com.garnolor.web.common.filters;

import com.garnolor.web.common.util.HttpUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Filter that sets the response headers to disable browsers from caching any
 * data.
 * 
 */
public class NoCacheFilter implements Filter {
  public void destroy() {
  }

  public void doFilter(ServletRequest req, ServletResponse res,
      FilterChain chain) throws IOException, ServletException {
    if (res instanceof HttpServletResponse
        && shouldDisableCaching(req)) {
      HttpServletResponse response = (HttpServletResponse) res;
      HttpUtil.disableCache(response);
    }
    // The chain continues in every case, whether or not the headers were set.
    chain.doFilter(req, res);
  }

  private boolean shouldDisableCaching(ServletRequest req) {
    // all http requests disable caching unless they are GET requests with
    // enableCaching parameter.
    if (!(req instanceof HttpServletRequest)) {
      return false;
    }
    HttpServletRequest request = (HttpServletRequest) req;
    // Only a missing parameter counts as absent, so ?enableCaching= with an empty value still
    // keeps caching on. The method check is case-sensitive.
    if ("GET".equals(request.getMethod()) && request.getParameter("enableCaching") != null) {
      return false; 
    }
    
    return true;
  }

  public void init(FilterConfig filterConfig) throws ServletException {
  }

}
