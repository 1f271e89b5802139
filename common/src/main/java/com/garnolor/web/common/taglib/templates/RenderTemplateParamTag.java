/*
 * Includes the page bound to a named template parameter, reading the request-scoped map that an
 * enclosing RenderTemplateTag pushed and TemplateParamTag filled. While the included page runs,
 * the outer map stored under ".." is made current. A nested template inside the param page
 * therefore resolves against the caller's scope. Afterwards this tag's map is put back.
 */
package com.garnolor.web.common.taglib.templates;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class RenderTemplateParamTag extends TagSupport {

	private static final long serialVersionUID = 1008302545438688996L;
	private String name;
	
	public int doStartTag() {
		// The map is keyed by parameter name. Its ".." entry holds the enclosing template's map,
		// or null at top level.
		Map<String, Object> params = (Map) pageContext.getAttribute(RenderTemplateTag.VALUE_MAP_KEY, PageContext.REQUEST_SCOPE);
		if (params == null) {
			throw new IllegalStateException("Can't happen: no map created!");
		}
		@SuppressWarnings("unchecked")  
		Map<String, Object> oldValueMap = (Map<String, Object>) params.get("..");
		
		String path = (String) params.get(name);
		if (path == null) {
			// A name never bound by a TemplateParamTag is an error, not an empty include.
			throw new IllegalStateException("Unbound template param: '" + name + "'");
		}
		// Popping to the outer map lets the included page see the enclosing template's params.
		// With no outer map the attribute is removed, so a top-level param page sees no map at
		// all.
		if (oldValueMap != null) {
			pageContext.setAttribute(RenderTemplateTag.VALUE_MAP_KEY, oldValueMap, PageContext.REQUEST_SCOPE);
		} else {
			pageContext.removeAttribute(RenderTemplateTag.VALUE_MAP_KEY, PageContext.REQUEST_SCOPE);
		}
		try {
			// Flushing first keeps output already written ahead of the included page's output.
			pageContext.getOut().flush();
			pageContext.include(path);
		} catch (IOException e) {
			throw new WrappingRuntimeException(e);
		} catch (ServletException e) {
			throw new WrappingRuntimeException(e);
		} finally {
			// restore the map
			pageContext.setAttribute(RenderTemplateTag.VALUE_MAP_KEY, params, PageContext.REQUEST_SCOPE);
		}
		
		return SKIP_BODY;
	}
	
	public void release() {
		name = null;
	}

	public void setName(String name) {
		this.name = name;
	}

}
