package com.garnolor.web.resources;

import com.garnolor.web.appservlet.api.IWasContext;
import com.garnolor.web.appservlet.api.IWasRequest;

import java.util.List;
import java.util.Map;

/**
 * A convenient abstract base class to write wizard pages without having to write dummy methods to implement (because
 * they do nothing in most of the cases).
 */
public abstract class AbstractWizardPage<T extends IWasContext> implements IWizardPage<T> {
    /**
     * These hooks add nothing to errors, so a page that does not override them never blocks
     * navigation.
     */
    @Override
    public void validateOnArrive(final Object s, final IWizardBean b, final IWasRequest<T> request, final List<String> errors) {
        // do nothing
    }

    @Override
    public void validateOnLeave(final Object s, final IWizardBean b, final IWasRequest<T> request, final List<String> errors) {
        // do nothing
    }

    /**
     * Override when this page's values must be carried along while other pages are shown.
     */
    @Override
    public void collectPassthroughValues(final IWizardBean b, final Map<String, List<String>> persistMap) {
        // do nothing
    }
}
