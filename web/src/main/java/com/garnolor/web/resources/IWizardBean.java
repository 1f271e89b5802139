package com.garnolor.web.resources;

/**
 * Wizard page's form bean interface. Wizard's JSP pages should use <tt>name</tt> attribute like
 * this:<br>
 * <code>&lt;form:form action="..." modelAttribute="<i>&lt;bean-attribute-name&gt;</i>"&gt;</code><br>
 * The <i>&lt;bean-attribute-name&gt;</i> can be obtained from
 * {@link WizardOperationResource#getBeanAttributeName()}.
 */
public interface IWizardBean {
    /**
     * @return the page
     */
    int getPage();

    /**
     * @param page the page to set
     */
    void setPage(final int page);

    /**
     * @return max. number of pages in the wizard
     */
    int getRegularPagesCount();

    /**
     * Sets the wizard page count
     * 
     * @param regularPagesCount count of pages, which are presented to the user sequentially. Not counting
     *        final done or canceled dialogs
     */
    void setRegularPagesCount(int regularPagesCount);

    /**
     * @return the label
     */
    String getLabel();

    /**
     * @param label the label to set
     */
    void setLabel(final String label);

}
