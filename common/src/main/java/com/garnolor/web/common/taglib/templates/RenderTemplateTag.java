/*
 * Renders a template page with parameters, using a stack of request-scoped maps chained through
 * "..". doStartTag pushes a fresh map linked to any outer one. TemplateParamTag tags in the body
 * fill it, and doEndTag includes the template. The template reads the params through
 * RenderTemplateParamTag, and the tag then pops back to the outer map.
 */
package com.garnolor.web.common.taglib.templates;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class RenderTemplateTag extends BodyTagSupport {
	
	private static final long serialVersionUID = 1008302545438688996L;
	public static final String VALUE_MAP_KEY = "com.garnolor.web.templates.VALUES";
	private String template;
	/**
	 * Outer map saved at start so doEndTag can restore it; null when this tag is not nested inside
	 * another render.
	 */
	private Map<String, Object> oldValueMap;
	
	public int doStartTag() {
		oldValueMap = (Map<String,Object>) pageContext.getAttribute(VALUE_MAP_KEY, PageContext.REQUEST_SCOPE);
		HashMap<String, Object> newValueMap = new HashMap<String, Object>();
		pageContext.setAttribute(VALUE_MAP_KEY, newValueMap, PageContext.REQUEST_SCOPE);
		// The ".." link is what RenderTemplateParamTag uses to restore the caller's map while a
		// param page is included.
		newValueMap.put("..", oldValueMap);
		// The body is buffered and doEndTag never writes the body content, so only the params it
		// binds have an effect.
		return BodyTag.EVAL_BODY_BUFFERED;
	}
	
	public int doEndTag() throws JspException {
		try {
			pageContext.include(template);
		} catch (Exception ex) {
			throw new JspException(ex);
		} finally {
			// Pop back to the outer map, or remove the attribute at top level, also when the
			// include fails.
			if (oldValueMap != null) {
				pageContext.setAttribute(VALUE_MAP_KEY, oldValueMap, PageContext.REQUEST_SCOPE);
			} else {
				pageContext.removeAttribute(VALUE_MAP_KEY, PageContext.REQUEST_SCOPE);
			}
		}

		return EVAL_PAGE;
	}
	
	/**
	 * Clears per-use state so a pooled instance starts with no template and no saved outer map.
	 */
	public void release() {
		template = null;
		oldValueMap = null;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
}
