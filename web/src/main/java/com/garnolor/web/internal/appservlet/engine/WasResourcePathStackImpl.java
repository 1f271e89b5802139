/*
 * Records the steps taken while resolving a request path, each with its segment, label, resource,
 * step and accumulated path. Each new path extends the previous one, starting from the
 * servlet-path prefix. Readers can peek from the top, list the whole path, or find where the
 * latest run of one resource class began.
 */
package com.garnolor.web.internal.appservlet.engine;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.web.appservlet.api.IWasLocationStep;
import com.garnolor.web.appservlet.api.IWasResource;
import com.garnolor.web.appservlet.api.IWasResourcePathStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WasResourcePathStackImpl implements IWasResourcePathStack {

	private List<Item> stack = new ArrayList<Item>();
	private final String pathPrefix;
	private final String contextPrefix;

	public WasResourcePathStackImpl(String pathPrefix, String contextPrefix) {
		this.pathPrefix = pathPrefix;
		this.contextPrefix = contextPrefix;
	}
	
	public void addStep(String segment, String label, IWasResource<?> resource, IWasLocationStep<?> step) {
		// Appends the segment and a slash to the current path. With prefix "/app", the root's
		// empty segment gives "/app/", then "users" gives "/app/users/".
		stack.add(new Item(segment, getCurrentFullPath() + segment + "/", label, resource, step));
	}
	
	@Override
	public IStep peek(int count) {
		if (count < 0)
			throw new IllegalArgumentException("count cannot be negative");
		
		// Zero is the top step, and counts beyond the depth clamp to the bottom (root) step.
		if (count >= stack.size()) {
			return stack.get(0);
		}
		
		return stack.get(stack.size() - count - 1);
	}

	@Override
	public List<IStep> getPath() {
		// Read-only view of the live list, so later steps show up in it.
		return Collections.unmodifiableList(stack);
	}

	@Override
	public IStep getLastRootStepFor(Class<?> resourceClass) {
		IStep ret = null;
		int l = stack.size();
		for (int i = 0; i < l; i++) {
			IStep s = stack.get(i);
			if (s.getResource().getClass() == resourceClass) {
				IStep prevStep = i > 0 ? stack.get(i-1) : null;
				if (i == 0 || prevStep.getResource().getClass() != resourceClass) {
					ret = s;
				}
			}
		}
		
		return ret;
	}

	String getCurrentFullPath() {
		
		if (stack.size() > 0) {
			return stack.get(stack.size() - 1).getContextRelativePath();
		} 
		
		return pathPrefix;
	}
	
	
	private class Item implements IWasResourcePathStack.IStep {
		private final String segment;
		private final String fullPath;
		private final String label;
		private final IWasResource<?> resource;
		private final IWasLocationStep<?> step;

		public Item(String segment, String fullPath, String label, IWasResource<?> resource, IWasLocationStep<?> step) {
			this.segment = segment;
			this.label = label;
			this.resource = resource;
			this.step = step;
			this.fullPath = fullPath;
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public String getContextRelativePath() {
			return fullPath;
		}

		@Override
		public String getAbsolutePath() {
			// A null context path is treated as empty.
			return StringUtil.nvl(contextPrefix, "") + getContextRelativePath();
		}

		@Override
		public IWasResource<?> getResource() {
			return resource;
		}

		@Override
		public String getPathSegment() {
			return segment;
		}

		@Override
		public IWasLocationStep<?> getStep() {
			return step;
		}

	}



}
