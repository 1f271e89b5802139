/*
 * Creates a logger when init runs and hands it to each ExampleContext it creates, so init has to
 * run before createContext, or the contexts get a null logger.
 */
package com.garnolor.example;

import com.garnolor.web.appservlet.api.IWasContextFactory;
import com.garnolor.web.common.util.ServletLogger;

import javax.servlet.ServletContext;

/** Creates one context per request; its data folder comes from the env-entry data.folder. */
public class ExampleContextFactory implements IWasContextFactory<ExampleContext> {
	private String dataFolder;
	private ServletLogger logger;

	/**
	 * The data folder is read only by init, which logs it.
	 */
	public void setDataFolder(String dataFolder) {
		this.dataFolder = dataFolder;
	}

	@Override
	public void init(ServletContext ctx) {
		logger = new ServletLogger("example", ctx);
		logger.info("Data folder: " + dataFolder);
	}

	@Override
	public ExampleContext createContext(ServletContext servletContext) {
		return new ExampleContext(logger);
	}

	@Override
	public void dispose() {
		logger.info("Context factory disposed");
	}
}
