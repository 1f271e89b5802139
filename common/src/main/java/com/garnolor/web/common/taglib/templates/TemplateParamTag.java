/*
 * Binds a parameter name to a page path in the map pushed by the nearest enclosing
 * RenderTemplateTag. The template included at that tag's end then reaches the path through
 * RenderTemplateParamTag. It must sit in a RenderTemplateTag body, whose doStartTag has already
 * created the map.
 */
package com.garnolor.web.common.taglib.templates;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class TemplateParamTag extends TagSupport {
	
	private static final long serialVersionUID = 1008302545438688996L;
	private String name;
	private String path;
	
	public int doStartTag() throws JspException {
		// The ancestor is only checked for presence; the map is read from request scope, where the
		// ancestor placed it.
		RenderTemplateTag parent = (RenderTemplateTag) getAncestor(RenderTemplateTag.class);
		if (parent == null) {
			throw new JspException("no RenderTemplateTag ancestor!");
		}
		@SuppressWarnings("unchecked")
		Map<String, String> params = (Map) pageContext.getAttribute(RenderTemplateTag.VALUE_MAP_KEY, PageContext.REQUEST_SCOPE);
		if (params == null) {
			throw new IllegalStateException("Can't happen: no map created!");
		}
		// A repeated name overwrites the earlier path. The HashMap also accepts a null name or
		// path as given.
		params.put(name, path);
		
		return SKIP_BODY;
	}
	
	/**
	 * Walks up from this tag itself through getParent and returns the first tag assignable to
	 * clazz, or null once the top is passed.
	 */
	private Tag getAncestor(Class<?> clazz) {
		Tag t = this;
		while (t != null) {
			if (clazz.isAssignableFrom(t.getClass())) {
				return t;
			}
			t = t.getParent();
		}
		return null;
	}
	
	public void release() {
		name = null;
		path = null;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
}
