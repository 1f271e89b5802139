package com.garnolor.web.resources;

import com.garnolor.web.appservlet.api.ActionForward;
import com.garnolor.web.appservlet.api.IWasContext;
import com.garnolor.web.appservlet.api.IWasRequest;

import java.util.List;
import java.util.Map;

/**
 * Interface for pages used in a wizard action.
 */
public interface IWizardPage<T extends IWasContext> {
    /**
     * @param s target's specific content (e.g. a manager object etc.)
     * @param b wizard bean
     * @param request HTTP request causing this event
     * @return action forward or <code>null</code>
     * @throws Exception
     */
    public abstract ActionForward render(final Object s, final IWizardBean b, final IWasRequest<T> request) throws Exception;

    /**
     * Performs a validation of data which were set within this step
     * 
     * @param s target's specific content (e.g. a manager object etc.)
     * @param b wizard bean
     * @param request HTTP request causing this event
     * @param errors to which errors which occur during validation should be added
     */
    public abstract void validateOnLeave(final Object s, final IWizardBean b, final IWasRequest<T> request, final List<String> errors);

    /**
     * Performs a validation of the context when arriving to this page
     * 
     * @param s target's specific content (e.g. a manager object etc.)
     * @param b wizard bean
     * @param request HTTP request causing this event
     * @param errors to which errors which occur during validation should be added
     */
    public abstract void validateOnArrive(final Object s, final IWizardBean b, final IWasRequest<T> request, final List<String> errors);

    /**
     * Adds the content submitted on this page to the passthrough map so that when the render phase completes the form
     * may be filled
     * 
     * @param b wizard bean
     * @param persistMap a map to which key-value pairs to be sent further shall be added
     */
    public abstract void collectPassthroughValues(final IWizardBean b, final Map<String, List<String>> persistMap);

}
