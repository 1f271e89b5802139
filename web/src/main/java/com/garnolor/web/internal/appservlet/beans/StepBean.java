/*
 * Pairs one configured step with its named forwards and stores a null forwards array as empty.
 * WebAppModel accepts forwards only when the step is itself a resource.
 */
package com.garnolor.web.internal.appservlet.beans;

import com.garnolor.web.appservlet.api.IWasLocationStep;

public class StepBean {
	private IWasLocationStep<?> step;
	private ActionForwardBean[] forwards = new ActionForwardBean[0];
	public IWasLocationStep<?> getStep() {
		return step;
	}
	public void setStep(IWasLocationStep<?> step) {
		this.step = step;
	}
	public ActionForwardBean[] getForwards() {
		return forwards;
	}
	public void setForwards(ActionForwardBean[] forwards) {
		if (forwards == null)
			forwards = new ActionForwardBean[0];
		this.forwards = forwards;
	}
	
	
}
