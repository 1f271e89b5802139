/*
 * Root resource: it takes no URL parameter, returns a step with no value titled Home, has no
 * bindings of its own and forwards to home, while HelloResource and OrderWizard bind to it.
 */
package com.garnolor.example;

import com.garnolor.web.appservlet.api.ActionForward;
import com.garnolor.web.appservlet.api.IWasRequest;
import com.garnolor.web.appservlet.api.IWasResource;
import com.garnolor.web.appservlet.api.StepBinding;
import com.garnolor.web.appservlet.api.StepResult;

/** The root resource: /app/. */
public class HomeResource implements IWasResource<ExampleContext> {
	@Override
	public StepResult makeStep(Object input, String arg, IWasRequest<ExampleContext> request) {
		return new StepResult(null, "Home");
	}

	@Override
	public boolean hasParameter() {
		return false;
	}

	@Override
	public Class<HomeResource> getStepResultResource() {
		return HomeResource.class;
	}

	@Override
	public Iterable<StepBinding> getBindings() {
		// Null stands for no bindings; the resources below the root name this class in their own
		// bindings instead.
		return null;
	}

	@Override
	public ActionForward perform(Object input, IWasRequest<ExampleContext> request) {
		return request.findForward("home");
	}
}
