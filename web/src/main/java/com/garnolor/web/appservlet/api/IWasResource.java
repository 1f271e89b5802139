package com.garnolor.web.appservlet.api;

/**
 * Represents hierarchical resource in WAS.
 */
public interface IWasResource<C extends IWasContext> extends IWasLocationStep<C> {
	/**
	 * Runs the resource on the input produced by the preceding step.
	 */
	public ActionForward perform(Object input, IWasRequest<C> request) throws Exception;
}
