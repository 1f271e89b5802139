/*
 * Two-page order wizard: getPages gives a name page, which adds an error when the name is blank,
 * and a choice page, both rendered by the forward page. createBean supplies a fresh OrderBean each
 * time a bean is needed, and each page puts its own fields into the passthrough map as lists of
 * strings. performFinish accepts the order only when the request's submit nonce is valid.
 */
package com.garnolor.example;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.web.appservlet.api.ActionForward;
import com.garnolor.web.appservlet.api.IWasRequest;
import com.garnolor.web.appservlet.api.StepBinding;
import com.garnolor.web.common.submit.SubmitNonceRegistry;
import com.garnolor.web.resources.AbstractWizardPage;
import com.garnolor.web.resources.IWizardBean;
import com.garnolor.web.resources.IWizardPage;
import com.garnolor.web.resources.WizardOperationResource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A two-page order wizard: /app/order/. */
public class OrderWizard extends WizardOperationResource<ExampleContext> {

	public OrderWizard() {
		super("Order", "Place an order");
	}

	@Override
	public boolean hasParameter() {
		return false;
	}

	@Override
	public Class<OrderWizard> getStepResultResource() {
		return OrderWizard.class;
	}

	@Override
	public Iterable<StepBinding> getBindings() {
		return Collections.singletonList(new StepBinding(HomeResource.class, "order"));
	}

	@Override
	protected List<IWizardPage<ExampleContext>> getPages() {
		IWizardPage<ExampleContext> namePage = new Page() {
			@Override
			public void validateOnLeave(Object s, IWizardBean b, IWasRequest<ExampleContext> request, List<String> errors) {
				// Adds one error message when trimToNull of the name gives null, whether the name
				// is missing or blank.
				if (StringUtil.trimToNull(((OrderBean) b).getName()) == null) {
					errors.add("Please enter your name.");
				}
			}

			@Override
			public void collectPassthroughValues(IWizardBean b, Map<String, List<String>> persistMap) {
				// A singleton list, so a null name is still stored, as one null entry.
				persistMap.put("name", Collections.singletonList(((OrderBean) b).getName()));
			}
		};
		IWizardPage<ExampleContext> choicePage = new Page() {
			@Override
			public void collectPassthroughValues(IWizardBean b, Map<String, List<String>> persistMap) {
				OrderBean bean = (OrderBean) b;
				persistMap.put("size", Collections.singletonList(bean.getSize()));
				// Toppings go in whole as a list and express as the text true or false;
				// Arrays.asList needs a non-null array, which the bean's default supplies.
				persistMap.put("toppings", Arrays.asList(bean.getToppings()));
				persistMap.put("express", Collections.singletonList(String.valueOf(bean.isExpress())));
				persistMap.put("payment", Collections.singletonList(bean.getPayment()));
			}
		};
		// The list order is the page order: the name page first, then the choices.
		return Arrays.asList(namePage, choicePage);
	}

	/** Both pages are shown by the one JSP named by the forward "page". */
	private abstract static class Page extends AbstractWizardPage<ExampleContext> {
		@Override
		public ActionForward render(Object s, IWizardBean b, IWasRequest<ExampleContext> request) {
			// Gives the same forward whatever the page, so one JSP serves both pages.
			return request.findForward("page");
		}
	}

	@Override
	protected IWizardBean createBean() {
		return new OrderBean();
	}

	/** A form is accepted once: a second submit of it is refused by its submit nonce. */
	@Override
	protected ActionForward performFinish(Object s, IWizardBean b, IWasRequest<ExampleContext> request) {
		// A refused request reports the error and returns null instead of a forward, so the order
		// is neither logged nor forwarded to done.
		if (!SubmitNonceRegistry.lookup(request.getRequest()).isValidRequest(request.getRequest())) {
			reportError("This form was already submitted.");
			return null;
		}
		// Logs to the servlet context only; the order is not stored anywhere else here.
		request.getServletContext().log("Order placed for " + ((OrderBean) b).getName());
		return request.findForward("done");
	}

	@Override
	protected String getBeanAttributeName() {
		// The bean is kept under the attribute name order and its errors under errors.
		return "order";
	}

	@Override
	protected String getErrorAttributeName() {
		return "errors";
	}
}
