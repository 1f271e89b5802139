package com.garnolor.web.appservlet.api;

/** This class represents result from step, that is input to next step */
public class StepResult {

	private final Object object;
	
	private String label;
	
	public StepResult(Object object) {
		this.object = object;
		this.label = null;
	}
	
	/**
	 * label may be null, which is the same as using the one-argument constructor.
	 */
	public StepResult(Object object, String label) {
		this.object = object;
		this.label = label;
	}
	
	
	public Object getObject() {
		return object;
	}
	public String getLabel() {
		return label;
	}
}
