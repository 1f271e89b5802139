package com.garnolor.web.appservlet.api;

import java.util.List;

/** Stack of resources from the root of request */
public interface IWasResourcePathStack {
	/** Key for this stack in request context */
	String REQUEST_KEY = IWasResourcePathStack.class.getName();
	
	/**
	 * One element of the request path, matching one '/'-separated URL segment from the context
	 * root.
	 */
	public interface IStep {
		/**
		 * Text shown in breadcrumb navigation for this step.
		 */
		String getLabel();
		/** Get path of step in context root relative format */
		String getContextRelativePath();
		/** Get absolute path */
		String getAbsolutePath();
		/** get path represented by this step only */
		String getPathSegment();
		/** get resource if this step is resource or null */
		IWasResource<?> getResource();
		/** get corresponding location step */
		IWasLocationStep<?> getStep();
	}
	/** return all current steps */
	List<IStep> getPath();
	
	/** see steps up the stack */
	IStep peek(int stepsUp);
	/** looks for last resource step of defined class */
	IStep getLastRootStepFor(Class<?> resourceClass);
}
