package com.garnolor.example;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.web.appservlet.api.IWasContext;

/** Stands where a real application keeps its transaction; here it only logs what happens to it. */
public class ExampleContext implements IWasContext {
	private final ILogger logger;

	public ExampleContext(ILogger logger) {
		this.logger = logger;
	}

	@Override
	public void commit() {
		logger.info("commit");
	}

	@Override
	public void rollback() {
		logger.info("rollback");
	}

	@Override
	public void dispose() {
		logger.info("dispose");
	}
}
