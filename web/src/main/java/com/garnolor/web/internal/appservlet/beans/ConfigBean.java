/*
 * Holds the application settings that WebAppModel reads: the root resource class name, the
 * registered steps, the context factory and the global forwards. The array setters store an empty
 * array in place of null, so readers can loop over these arrays without null checks.
 */
package com.garnolor.web.internal.appservlet.beans;

import com.garnolor.web.appservlet.api.IWasContextFactory;

public class ConfigBean {
	private String rootResource;
	private StepBean[] stepRegistry = new StepBean[0];
	private IWasContextFactory<?> contextFactory;
	private ActionForwardBean[] globalForwards = new ActionForwardBean[0];
	
	public ActionForwardBean[] getGlobalForwards() {
		return globalForwards;
	}
	public String getRootResource() {
		return rootResource;
	}
	/**
	 * Takes a fully qualified class name, which WebAppModel loads and requires to be a registered
	 * resource.
	 */
	public void setRootResource(String rootStep) {
		this.rootResource = rootStep;
	}
	public StepBean[] getStepRegistry() {
		return stepRegistry;
	}
	public void setStepRegistry(StepBean[] steps) {
		if (steps == null)
			steps = new StepBean[0];
		this.stepRegistry = steps;
	}
	public IWasContextFactory<?> getContextFactory() {
		return contextFactory;
	}
	public void setContextFactory(IWasContextFactory<?> contextFactory) {
		this.contextFactory = contextFactory;
	}
	public void setGlobalForwards(ActionForwardBean[] forwards) {
		if (forwards == null)
			forwards = new ActionForwardBean[0];
		this.globalForwards = forwards;
	}
	
	
	
}
