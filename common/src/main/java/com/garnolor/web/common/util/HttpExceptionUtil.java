/*
 * Helpers for reporting exceptions. They unwrap known wrapper exceptions to the cause that
 * matters, build a readable one-line message and render a stack trace as text.
 */
package com.garnolor.web.common.util;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.el.ELException;

public class HttpExceptionUtil {

	public static Throwable getMainCause(Throwable e) {
		// At most 10 levels are unwrapped, so even a cyclic cause chain ends.
		return getMainCauseDfs(e, 10);
	}
	
	/**
	 * Only the five listed wrapper types are unwrapped, each through its own accessor. Any other
	 * type, or a wrapper with no cause, is returned as is. Example: a ServletException whose root
	 * cause is an InvocationTargetException around an IOException yields the IOException.
	 */
	private static Throwable getMainCauseDfs(Throwable e, int idx) {
		if (idx <= 0) {
			return e;
		}
		if (e == null) {
			return e;
		}
		Throwable child;
		if (e instanceof WrappingRuntimeException) {
			child = ((WrappingRuntimeException)e).getCause();
		} else if (e instanceof InvocationTargetException) {
			child = ((InvocationTargetException)e).getTargetException();
		} else if (e instanceof ServletException) {
			child = ((ServletException)e).getRootCause();
		} else if (e instanceof JspException) {
			child = ((JspException)e).getRootCause();
		} else if (e instanceof ELException) {
			child = ((ELException)e).getRootCause();
		} else {
			return e;
		}
		if (child == null) {
			return e;
		} 
		return getMainCauseDfs(child, idx-1);
	}
	
	public static String getMessage(Throwable t) {
		if (t == null) {
			return null;
		}
		
		String message = t.getMessage();
		if (message != null && message.length() >= 10) { // want some description (not just Object id)
			return message;
		} else if (message == null) {
			return t.getClass().getName();
		} else {
			return t.getClass().getName() + ": " + message;
		}
	}
	
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
	
}
