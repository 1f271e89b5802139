/*
 * Holds the order wizard's form data as plain bean properties, together with the wizard's own page
 * number, regular page count and label that IWizardBean asks for.
 */
package com.garnolor.example;

import com.garnolor.web.resources.IWizardBean;

/** The order wizard's form: a name on page 1; size, toppings, express delivery and payment on page 2. */
public class OrderBean implements IWizardBean {
	private int page;
	private int regularPagesCount;
	private String label;
	private String name;
	/**
	 * Until set, size is M, payment is card, toppings are empty and express is off.
	 */
	private String size = "M";
	/**
	 * Empty rather than null, so Arrays.asList in the wizard's choice page gets an array from a
	 * fresh bean.
	 */
	private String[] toppings = new String[0];
	private boolean express;
	private String payment = "card";

	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getRegularPagesCount() {
		return regularPagesCount;
	}
	public void setRegularPagesCount(int regularPagesCount) {
		this.regularPagesCount = regularPagesCount;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	/**
	 * Returns the bean's own array, not a copy, so changes made through it reach the bean.
	 */
	public String[] getToppings() {
		return toppings;
	}
	public void setToppings(String[] toppings) {
		this.toppings = toppings;
	}
	public boolean isExpress() {
		return express;
	}
	public void setExpress(boolean express) {
		this.express = express;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
}
