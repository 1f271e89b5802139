/*
 * Greeting resource: makeStep turns the name in the URL into a step result, getBindings ties it to
 * HomeResource as hello, and perform puts the name on the request and forwards to the hello view.
 */
package com.garnolor.example;

import com.garnolor.web.appservlet.api.ActionForward;
import com.garnolor.web.appservlet.api.IWasRequest;
import com.garnolor.web.appservlet.api.IWasResource;
import com.garnolor.web.appservlet.api.NotFoundException;
import com.garnolor.web.appservlet.api.StepBinding;
import com.garnolor.web.appservlet.api.StepResult;

import java.util.Collections;

/** Greets the name in the URL: /app/hello-Ann/. */
public class HelloResource implements IWasResource<ExampleContext> {
	@Override
	public StepResult makeStep(Object input, String name, IWasRequest<ExampleContext> request) throws NotFoundException {
		// With no name after hello there is no one to greet, so the step throws NotFoundException
		// instead of returning a result.
		if (name == null) {
			throw new NotFoundException("Say whom to greet, as in hello-Ann");
		}
		// For hello-Ann the result gets Ann and the text Hello Ann.
		return new StepResult(name, "Hello " + name);
	}

	@Override
	public boolean hasParameter() {
		return true;
	}

	@Override
	public Class<HelloResource> getStepResultResource() {
		return HelloResource.class;
	}

	@Override
	public Iterable<StepBinding> getBindings() {
		return Collections.singletonList(new StepBinding(HomeResource.class, "hello"));
	}

	@Override
	public ActionForward perform(Object name, IWasRequest<ExampleContext> request) {
		// Stored as request attribute name for the page behind the forward hello.
		request.getRequest().setAttribute("name", name);
		return request.findForward("hello");
	}
}
