package com.garnolor.web.resources;

import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.web.appservlet.api.ActionForward;
import com.garnolor.web.appservlet.api.IWasContext;
import com.garnolor.web.appservlet.api.IWasRequest;
import com.garnolor.web.appservlet.api.IWasResource;
import com.garnolor.web.appservlet.api.StepResult;
import com.garnolor.web.common.util.WebReflectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A unified handling of wizard operations.
 */
public abstract class WizardOperationResource<T extends IWasContext> implements IWasResource<T> {
    /**
     * Request attribute holding values contributed by every page except the rendered one, plus
     * "page".
     */
    public static final String FORM_PASS_THROUGH_VALUES = "formPassThroughValues";

    /**
     * The operation is chosen by whether this parameter is present, not by its value.
     */
    public static final String NEXT_OP_ID = "next";

    public static final String PREV_OP_ID = "prev";

    public static final String FINISH_OP_ID = "finish";

    public static final String CANCEL_OP_ID = "cancel";

    private final String bCrumbLabel;

    private final String wizardLabel;

    /**
     * Cleared and republished at the start of every perform call. reportError adds to this same
     * list.
     */
    private List<String> errors = new ArrayList<String>();

    /**
     * Null until ensurePages fills it. It is filled only once per instance.
     */
    private List<IWizardPage<T>> pages = null;

    /**
     * Standard constructor
     * 
     * @param bCrumbLabel a label shown in the breadcrumbs
     * @param wizardLabel a label shown when rendering the wizard template
     */
    protected WizardOperationResource(final String bCrumbLabel, final String wizardLabel) {
        this.bCrumbLabel = bCrumbLabel;
        this.wizardLabel = wizardLabel;
    }

    @Override
    public StepResult makeStep(final Object s, final String path, final IWasRequest<T> request) throws Exception {
        return new StepResult(s, bCrumbLabel);
    }

    /**
     * Renders page <code>pageNum</code> within the wizard
     * 
     * @param pageNum number of page to render
     * @param s target's specific content (e.g. a manager object etc.)
     * @param b wizard bean
     * @param request HTTP request causing this event
     * @return action forward or <code>null</code>
     */
    protected ActionForward renderPage(final int pageNum, final Object s, final IWizardBean b, final IWasRequest<T> request) throws Exception {
        // ensurePages must have run first. Indexes outside 0..size-1 throw IllegalStateException.
        ensurePageLimits(pageNum);
        final IWizardPage<T> page = pages.get(pageNum);

        b.setPage(pageNum);
        b.setLabel(wizardLabel);

        b.setRegularPagesCount(getRegularPagesCount());

        final ActionForward af = page.render(s, b, request);

        // collect pass-through values
        final Map<String, List<String>> persistMap = new HashMap<String, List<String>>();
        // The other pages contribute their values so their entered data travels with the form. The
        // rendered page's own fields come from the bean.
        for (int i = 0; i < pages.size(); i++) {
            if (i != pageNum) {
                pages.get(i).collectPassthroughValues(b, persistMap);
            }
        }
        // This is put last, so it replaces any "page" entry a page added. Rendering page 2 sends
        // page=["2"].
        persistMap.put("page", Collections.singletonList(String.valueOf(pageNum)));

        request.getRequest().setAttribute(FORM_PASS_THROUGH_VALUES, persistMap);

        // Published under the name the JSP form's modelAttribute uses.
        request.getRequest().setAttribute(getBeanAttributeName(), b);

        return af;
    }

    /**
     * @param s target's specific content (e.g. a manager object etc.)
     * @param request request
     * @param errors to which errors which occur during validation should be added
     * @param b wizard bean
     * @return action forward or <code>null</code>
     * @throws Exception
     */
    private ActionForward performAction(final Object s,
            final IWasRequest<T> request,
            final List<String> errors,
            final IWizardBean b) throws Exception {
        final HttpServletRequest req = request.getRequest();
        int targetPage = b.getPage();
        ensurePageLimits(targetPage);
        // The index after the current page. nextPage stays null on the last page.
        final int nextPageNum = targetPage + 1;
        final IWizardPage<T> page = pages.get(targetPage);
        IWizardPage<T> nextPage = null;
        if (nextPageNum < pages.size()) {
            nextPage = pages.get(nextPageNum);
        }

        // Any other method re-renders the bean's current page without validation.
        if ("POST".equalsIgnoreCase(req.getMethod())) {
            // Precedence is next, then prev, then finish. Only the first parameter present acts.
            if (req.getParameter(NEXT_OP_ID) != null) {
                page.validateOnLeave(s, b, request, errors);
                // Leave errors keep the user on the current page. Errors from validateOnArrive
                // still move the user forward.
                if (errors.isEmpty()) {
                    if (nextPage != null) {
                        nextPage.validateOnArrive(s, b, request, errors);
                        targetPage = nextPageNum;
                    } else {
                        throw new IllegalStateException("NEXT operation requested but no next page is defined.");
                    }
                }
            } else if (req.getParameter(PREV_OP_ID) != null) {
                // Going back skips the current page's validateOnLeave.
                if (targetPage == 0) {
                    throw new IllegalStateException("BACK operation requested but no previous page is defined.");
                }
                targetPage--;
                pages.get(targetPage).validateOnArrive(s, b, request, errors);
            } else if (req.getParameter(FINISH_OP_ID) != null) {
                // try to finish and leave wizard
                page.validateOnLeave(s, b, request, errors);
                if (errors.size() == 0) {
                    final ActionForward af = performFinish(s, b, request);
                    // A null result keeps the wizard open and re-renders the current page.
                    if (af != null) {
                        return af;
                    }
                }
            }
        }

        // if we got here, we should render a page
        return renderPage(targetPage, s, b, request);
    }

    /**
     * Checks that the page index lies within the page list.
     * 
     * @param page page index
     */
    private void ensurePageLimits(final int page) {
        if ((page >= 0) && (page < pages.size())) {
            return;
        }
        throw new IllegalStateException("Requested page (" + page + ") is out-of bounds (pages count = " + pages.size() + ")");
    }

    /**
     * Adds an error message to be displayed to the user
     * 
     * @param error error text
     */
    public void reportError(final String error) {
        errors.add(error);
    }

    /**
     * Initializes the page list set in the extending class
     */
    private void ensurePages() {
        if (pages != null) {
            return;
        }
        pages = new ArrayList<IWizardPage<T>>();
        final List<IWizardPage<T>> lst = getPages();
        // A null result gives an empty list, so every page index then fails ensurePageLimits.
        if (lst != null) {
            pages.addAll(lst);
        }
    }

    @Override
    public ActionForward perform(final Object s, final IWasRequest<T> request) throws Exception {
        ensurePages();

        final HttpServletRequest req = request.getRequest();

        errors.clear();
        req.setAttribute(getErrorAttributeName(), errors);

        // The bean is built before the cancel check, so a setupBean failure throws even on cancel.
        final IWizardBean b = ensureBean(req, errors);
        // Cancel skips all validation and forwards to the path of the stack entry returned by
        // peek(1).
        if (request.getRequest().getParameter(CANCEL_OP_ID) != null) {
            return new ActionForward(request.getPathStack().peek(1).getContextRelativePath(), true);
        } else {
            return performAction(s, request, errors, b);
        }
    }

    /**
     * Returns the wizard bean from the request attribute "b", or creates a new one filled from the request parameters.
     */
    private IWizardBean ensureBean(final HttpServletRequest req, final List<String> errors) {
        // An existing bean under "b" is reused without applying request parameters. Only a new
        // bean is filled from them.
        IWizardBean b = (IWizardBean)req.getAttribute("b");
        if (b == null) {
            b = createBean();
            try {
                WebReflectionUtils.setupBean(req.getParameterMap(), b);
            } catch (final ReflectionException e) {
                throw new IllegalStateException("Error setting up the value bean", e);
            }
        }
        return b;
    }

    /**
     * @return number of pages in the wizard
     */
    protected int getRegularPagesCount() {
        ensurePages();
        return pages.size();
    }

    /**
     * @return pages of the wizard
     */
    protected abstract List<IWizardPage<T>> getPages();

    /**
     * @return bean to be used within the wizard
     */
    protected abstract IWizardBean createBean();

    /**
     * Invoked when the wizard finishes and a corresponding (FINISH) submit button is pressed.
     * 
     * @param s target's specific content (e.g. a manager object etc.)
     * @param b wizard bean
     * @param request HTTP request causing this event
     * @return action forward or <code>null</code> if wizard still should continue
     */
    protected abstract ActionForward performFinish(final Object s, final IWizardBean b, final IWasRequest<T> request) throws Exception;

    /**
     * @return name of the attribute used to send the wizard bean.
     */
    protected abstract String getBeanAttributeName();

    /**
     * @return name of the attribute used to send the error list.
     */
    protected abstract String getErrorAttributeName();

}
