/*
 * Serves one HTTP request by walking the resource tree along the path info. The root resource
 * makes the first step. Each path segment then names a substep of the current resource, which
 * turns the previous step object into the next one and points to the next resource. Every success
 * is pushed onto a path stack that is published as a request attribute. The last resource performs
 * the action on the final object, and a segment that a step declines falls back to a "not_found"
 * forward or a 404.
 */
package com.garnolor.web.internal.appservlet.engine;

import com.garnolor.dqc.commons.security.BaseIdentity;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.web.appservlet.api.ActionForward;
import com.garnolor.web.appservlet.api.IWasContext;
import com.garnolor.web.appservlet.api.IWasLocationStep;
import com.garnolor.web.appservlet.api.IWasRequest;
import com.garnolor.web.appservlet.api.IWasResourcePathStack;
import com.garnolor.web.appservlet.api.NotFoundException;
import com.garnolor.web.appservlet.api.StepResult;

import java.security.Principal;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExecutionWorker<C extends IWasContext> {

	private final HttpServletRequest request;
	private final HttpServletResponse response;
	private final ServletContext servletContext;
	private final IIdentity identity;
	private final WebAppModel<C> model;
	private final C context;

	public ExecutionWorker(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext, WebAppModel<C> model, C context) {
		this.request = request;
		this.response = response;
		this.model = model;
		this.context = context;
		this.servletContext = servletContext;

    // Without an authenticated principal the identity is named "nobody", and role checks are
    // answered by the container either way.
    Principal p = request.getUserPrincipal();
    String userName = p != null ? p.getName() : "nobody"; 

		identity = new BaseIdentity(userName) {
			@Override
			public boolean hasRole(String roleName) {
				return request.isUserInRole(roleName);
			}
		};

	}

	/**
	 * Executes the request.
	 */
	public ActionForward execute() throws Exception {
		WebAppModel.ResourceEntry<C> res = model.getRootResource();
		
		// The servlet path prefixes every step path and the context path prefixes absolute paths.
		// The stack is published before the walk, so code holding the request can read it while
		// the walk runs.
		WasResourcePathStackImpl stack = new WasResourcePathStackImpl(request.getServletPath(), request.getContextPath());
		request.setAttribute(IWasResourcePathStack.REQUEST_KEY, stack);
		
		String path = request.getPathInfo();
		
		// Missing path info means the root itself. Any other path must start and end with '/', so
		// "/a/b" is rejected while "/a/b/" is accepted.
		if (path == null) 
			path = "/";
		
		else if (!path.startsWith("/") || !path.endsWith("/")) {
			throw new IllegalStateException("Invalid pathInfo: '" + path + "'");
		}
		
		// The root gets no previous object and no argument. Its request still sees an empty stack,
		// because the root is pushed only after this call.
		StepResult sr = res.getResource().makeStep(null, null, makeRequest(res, stack));
		
		if (sr == null)
			throw new IllegalStateException("Root resource does not accept initial request");
		
		stack.addStep("", sr.getLabel(), res.getResource(), res.getResource());
		
		// One-element holder that makeStep overwrites, so the loop and the final perform both see
		// the latest step object.
		Object[] stepObject = new Object[] { sr.getObject()};
		
		String[] parts = StringUtil.split(path, '/');
		
		//drop the empty segments produced by the leading and the trailing slash
		parts = (String[]) ArrayUtil.subArray(parts, 1, parts.length - 2);
		
		for (String part : parts) {
			
			WebAppModel.ResourceEntry<C> newRes = makeStep(res, part, stepObject, stack);
			if (newRes == null) {
				// The current resource's "not_found" forward wins over a global one. With neither,
				// the response gets a 404 naming the failed path.
				ActionForward af = getForward(res, "not_found");
				if (af != null) {
					return af;
				}
				response.sendError(HttpServletResponse.SC_NOT_FOUND,
						"Path '" + stack.getCurrentFullPath() + part + "/' not found");
				return null;
			}
			
			res = newRes;
			
		}
		
		return res.getResource().perform(stepObject[0], makeRequest(res, stack));
	}

	private WebAppModel.ResourceEntry<C> makeStep(WebAppModel.ResourceEntry<C> res, String part, Object[] stepObject, WasResourcePathStackImpl stack) throws Exception {
		
		IWasLocationStep<C> step = res.getSubstep(part);
		String arg = null;
		
		// An exact name match comes first, so a substep whose name contains '-' is still found
		// whole. Otherwise the part is cut at the first '-', so "lookupUi-12-3" looks up
		// "lookupUi" with the argument "12-3".
		if (step == null) {
			// part can contain argument, like lookupUi-123, 
			// where lookupUi is the actual path, and 123 the argument
			int pos = part.indexOf('-');
			if (pos < 0) 
				throw new NotFoundException("Page not found");  //shall we redirect to 404 ??
				
			arg = part.substring(pos + 1);
			step = res.getSubstep(part.substring(0, pos));
			if (step == null)
				throw new NotFoundException("Page not found");
		}
		
		// The request is built for the parent resource, so any forward the step asks for comes
		// from the resource it is attached to. A null result makes execute fall back to the
		// not_found forward.
		StepResult sr = step.makeStep(stepObject[0], arg, makeRequest(res, stack));
		if (sr == null)
			return null;
		
		WebAppModel.ResourceEntry<C> newRes = model.getResourceEntry(step.getStepResultResource());
		if (newRes == null)
			throw new IllegalStateException("step retuned non-existent resource");
		
		// The holder and the stack change only after the target resource is confirmed.
		stepObject[0] = sr.getObject();
		stack.addStep(part, sr.getLabel(), newRes.getResource(), step);

		return newRes;
	}
	
	private IWasRequest<C> makeRequest(WebAppModel.ResourceEntry<C> res, IWasResourcePathStack stack) {
		return new LocalWasRequest(res, stack);
	}

	/**
	 * A forward on the resource shadows a global forward of the same name.
	 */
	private ActionForward getForward(WebAppModel.ResourceEntry<C> res, String name) {
		ActionForward af = res.getForward(name);
		if (af != null) {
			return af;
		} 
		return model.getGlobalForward(name);
	}
	/**
	 * Request view handed to steps and resources. It fixes one resource for forward lookup and
	 * shares the worker's state, including the same mutable path stack.
	 */
	private class LocalWasRequest implements IWasRequest<C>{
		private final WebAppModel.ResourceEntry<C> res;
		private final IWasResourcePathStack stack;

		public LocalWasRequest(WebAppModel.ResourceEntry<C> res,
				IWasResourcePathStack stack) {
			
			this.res = res;
			this.stack = stack;
		}

		@Override
		public ActionForward findForward(String name) {
			ActionForward af = getForward(res, name);
			if (af == null)
				throw new IllegalStateException("Cannot find forward '" + name + "' for resource " + res.getResource().getClass().getName() + "!");

			return af;
		}


		@Override
		public C getContext() {
			return context;
		}

		@Override
		public HttpServletRequest getRequest() {
			return request;
		}

		@Override
		public HttpServletResponse getResponse() {
			return response;
		}

		@Override
		public ServletContext getServletContext() {
			return servletContext;
		}

		@Override
		public IWasResourcePathStack getPathStack() {
			return stack;
		}

		@Override
		public IIdentity getIdentity() {
			return identity;
		}
		
	}
}
