/*
 * Immutable pair of a name and a resource class, returned by IWasLocationStep.getBindings; the
 * constructor takes the resource first.
 */
package com.garnolor.web.appservlet.api;

public class StepBinding {

	private final String name;

	private final Class<? extends IWasResource<?>> resource;
	
	public StepBinding(Class<? extends IWasResource<?>>	resource, String name) {
		this.name = name;
		this.resource = resource;
	}
	
	
	public String getName() {
		return name;
	}
	
	public Class<? extends IWasResource<?>>	getResource() {
		return resource;
	}
}
