/*
 * Renders a breadcrumb trail for a JSP page from the resource path stack stored in request scope.
 * Each labelled step becomes an HTML link, and links are joined by a configurable separator that
 * is written as raw HTML. When no stack is present, the text "N/A" is written instead. The tag
 * never evaluates its body.
 */
package com.garnolor.web.internal.appservlet.taglib;

import com.garnolor.web.appservlet.api.IWasResourcePathStack;
import com.garnolor.web.common.util.HtmlUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class RenderBreadcrumbsTag extends TagSupport {

    /** Generated serial version UID */
    private static final long serialVersionUID = 1008302545438688996L;

    /** HTML code for breadcrumb separator */
    private String separator = " &gt; ";

    /**
     * (Implicit empty constructor)
     */
    public RenderBreadcrumbsTag() {
        super();
    }

    @SuppressWarnings("deprecation")
    @Override
    public int doStartTag() throws JspException {

        // This is null when nothing is stored under REQUEST_KEY in request scope.
        final IWasResourcePathStack s =
                (IWasResourcePathStack)pageContext.getAttribute(IWasResourcePathStack.REQUEST_KEY, PageContext.REQUEST_SCOPE);

        final JspWriter out = pageContext.getOut();

        try {
            if(s == null) {
                out.append("N/A");
            } else {

                final String ctxRoot = HttpServletRequest.class.cast(pageContext.getRequest()).getContextPath();

                // The flag clears only after a link is written, so skipped unlabelled steps add no
                // separator: labels A, null, B give "A &gt; B".
                boolean first = true;
                for (final IWasResourcePathStack.IStep step : s.getPath()) {
                    final String label = step.getLabel();
                    if(label == null) continue;

                    if(first) {
                        first = false;
                    } else {
                        out.append(separator);
                    }
                    // The href is the context path followed by the step's path, e.g. "/app" +
                    // "/list" gives "/app/list".
                    out.append(makeLink(step.getLabel(), ctxRoot + step.getContextRelativePath()));


                }

            }
        } catch (final IOException e) {
            // Write failures surface as the JspException the tag contract declares.
            throw new JspException("Failed to write breadcrumb navigation", e);
        }

        return SKIP_BODY;
    }

    /**
     * The label passes through HtmlUtil.normalize, and the href goes to renderStartTag as an
     * attribute value.
     */
    private String makeLink(final String label, final String ref) {
        return HtmlUtil.renderStartTag("a", new String[] {"href", ref})
                + HtmlUtil.normalize(label)
                + HtmlUtil.renderEndTag("a");
    }

    @Override
    public void release() {
        separator = null;
    }

    /**
     * @return the separator
     */
    public String getSeparator() {
        return separator;
    }

    /**
     * @param ss the separator to set
     */
    public void setSeparator(final String ss) {
        separator = ss;
    }
}
