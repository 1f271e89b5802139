/*
 * Serves preprocessed, compressed CSS, telling hashed names apart from plain ones by the request's
 * servlet path. A name such as "/css/main_<32 hex>.css" is mapped back to "/css/main.css" and sent
 * with far-future caching headers, while any other path is processed as given and marked no-cache.
 * Both kinds run the CSS through CssUtils.processCssToStream.
 */
package com.garnolor.web.common.cache.servlet;

import com.garnolor.web.common.css.CssUtils;
import com.garnolor.web.common.css.PreprocessingException;
import com.garnolor.web.common.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CssPermaCachedResourceServlet extends HttpServlet {
    private static final long serialVersionUID = 4808075539556978727L;

    /**
     * Group 1 needs a "/" followed by at least one character before the underscore, so
     * "/main_<hash>.css" matches but "main_<hash>.css" does not; with find, the $ pins the hash to
     * the end.
     */
    private static final Pattern namePattern = Pattern.compile("(.*/.+)_[A-F0-9]{32}\\.css$");
    private static final int resourceGroup = 1;

    /**
     * Computed in long because 315,360,000,000 ms would overflow int.
     */
    private static final long EXPIRES_PERIOD = 10L * 365L * 24L * 60L * 60L * 1000L; // 10 years
    private static final int NO_CHANGE_RESPONSE_CODE = HttpServletResponse.SC_NOT_MODIFIED;

    private static final boolean ENABLE_CSS_COMPRESSION = true;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String ctxPath = request.getServletPath();

        // Null when the path has no hash suffix.
        String resourceName = extractResourceName(ctxPath);

        if (resourceName != null) {
            processMD5Request(resourceName, request, response);
        } else {
            processPlainRequest(ctxPath, response);
        }
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        if ((request instanceof HttpServletRequest) && (response instanceof HttpServletResponse)) {
        }
    }

    private String extractResourceName(String path) {
        Matcher m = namePattern.matcher(path);

        if (m.find()) {
            return m.group(resourceGroup) + ".css";
        } else {
            return null;
        }
    }

    private void processMD5Request(String contextPath, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        String modSince = request.getHeader("If-Modified-Since");

        // Any If-Modified-Since value gets 304 with no body; the header's date is not read.
        if (modSince != null) {
            response.setStatus(NO_CHANGE_RESPONSE_CODE);
        } else {
            // Content type and caching headers are set before the output stream is written, since
            // headers cannot change once the response is committed.
            response.setContentType("text/css");
            setCaching(response);

            InputStream is;
            try {
                is = CssUtils.processCssToStream(getServletContext(), contextPath, ENABLE_CSS_COMPRESSION);
                IOUtils.copyStream(is, response.getOutputStream());
            } catch (PreprocessingException e) {
                throw new ServletException("Preprocessing problem", e);
            }
        }
    }

    private void processPlainRequest(String contextPath, HttpServletResponse response) throws IOException, ServletException {
        // Plain names carry no content hash, so browsers are told not to reuse them.
        setNoCache(response);

        response.setContentType("text/css");

        InputStream is;
        try {
            is = CssUtils.processCssToStream(getServletContext(), contextPath, ENABLE_CSS_COMPRESSION);
            IOUtils.copyStream(is, response.getOutputStream());
        } catch (PreprocessingException e) {
            throw new ServletException("Preprocessing problem", e);
        }

    }

    private void setNoCache(HttpServletResponse response) {
        response.setHeader("Pragma", "no-cache"); // HTTP 1.0
        response.setHeader("Cache-control", "no-cache"); // HTTP 1.1
    }

    private void setCaching(HttpServletResponse response) {
        // Last-Modified is the time of serving, not that of any source file.
        long dateNow = (new Date()).getTime();

        long expFuture = dateNow + EXPIRES_PERIOD;

        response.setDateHeader("Last-Modified", dateNow);
        response.setDateHeader("Expires", expFuture);
    }
}
