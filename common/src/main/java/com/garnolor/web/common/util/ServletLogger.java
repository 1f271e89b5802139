/*
 * ILogger that sends every message to the container log through ServletContext.log, tagging each
 * with its level in brackets. Overloads with a Throwable pass it on, so the container logs its
 * stack trace. Sub-loggers write to the same context.
 */
package com.garnolor.web.common.util;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.servlet.ServletContext;

public class ServletLogger implements ILogger {
	private final ServletContext context;
	private final String name;
	
	private final String DEBUG = "DEBUG";
	private final String WARNING = "WARNING";
	private final String INFO = "INFO";
	/**
	 * Fatal messages are tagged "ERROR" in the log text.
	 */
	private final String FATAL = "ERROR";
	
	private final Collection<ILogger> children = new ArrayList<ILogger>();

	public ServletLogger(String name, ServletContext context) {
		this.name = name;
		this.context = context;
	}

	@Override
	public void debug(String msg) {
		context.log(composeMessage(DEBUG, msg));
	}

	@Override
	public void debug(String msg, Throwable t) {
		context.log(composeMessage(DEBUG, msg), t);
	}

	@Override
	public void info(String msg) {
		context.log(composeMessage(INFO, msg));
	}

	@Override
	public void info(String msg, Throwable t) {
		context.log(composeMessage(INFO, msg), t);
	}

	@Override
	public void warn(String msg) {
		context.log(composeMessage(WARNING, msg));
	}

	@Override
	public void warn(String msg, Throwable t) {
		context.log(composeMessage(WARNING, msg), t);
	}

	@Override
	public void fatal(String msg, Throwable t) {
		context.log(composeMessage(FATAL, msg), t);
	}

	@Override
	public void fatal(String msg) {
		context.log(composeMessage(FATAL, msg));
	}

	/**
	 * ("INFO", "started") gives "[INFO] started". The logger's name is not part of the text.
	 */
	protected String composeMessage(String type, String message) {
		return "[" + type + "] " + message;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public ILogger createSubLogger(String name) {
		// The sub-logger is named with the given name in brackets. It is not added to children, so
		// getChildren returns an empty view.
		return new ServletLogger("[" + name + "]", context);
	}
	
	@Override
	public Collection<ILogger> getChildren() {
		// Read-only view; callers cannot add children through it.
		return Collections.unmodifiableCollection(children);
	}
}
