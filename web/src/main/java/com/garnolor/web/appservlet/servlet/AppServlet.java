/*
 * Dispatches GET and POST requests through a web application model built at startup from the XML
 * file named by the 'config' init parameter. init parses that file, substitutes values looked up
 * under java:comp/env, builds the WebAppModel, binds it in JNDI and publishes either its context
 * factory or the startup error as a servlet context attribute. Each request first has a trailing
 * slash enforced by redirect, then gets a new context from the factory, runs through
 * ExecutionWorker, commits or rolls back, and ends in a redirect, forward or error status. A
 * created context is disposed in a finally block, and destroy disposes the factory and unbinds the
 * model.
 */
package com.garnolor.web.appservlet.servlet;

import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.web.appservlet.api.ActionForward;
import com.garnolor.web.appservlet.api.IWasContext;
import com.garnolor.web.appservlet.api.NotFoundException;
import com.garnolor.web.appservlet.api.UnauthorizedException;
import com.garnolor.web.appservlet.api.UnlicensedException;
import com.garnolor.web.common.util.PropertiesCustomizer;
import com.garnolor.web.internal.appservlet.beans.ConfigBean;
import com.garnolor.web.internal.appservlet.engine.ExecutionWorker;
import com.garnolor.web.internal.appservlet.engine.WebAppModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * Servlet dispatchujici requesty web aplikace.
 * Framework je rizen pomoci xml konfigurace.
 * Ta specifikuje resources (stranky a zdroje).
 */
public class AppServlet<C extends IWasContext>  extends HttpServlet {

	
	/**
	 * Request attribute that holds the current context while the request is processed.
	 */
	public static final String CURRENT_CONTEXT_KEY = "wasContext";
	/**
	 * The factory key is set only when init succeeds, and the error key holds the ServletException
	 * or RuntimeException when init failed, so other components can tell which happened.
	 */
	public static final String CONTEXT_FACTORY_KEY = AppServlet.class.getName() + "_cf";
	public static final String CONTEXT_FACTORY_ERROR_KEY = AppServlet.class.getName() + "_err";
	private static final String JAVA_COMP_ENV = "java:comp/env";
	/**
	 * Names looked up under java:comp/env and substituted into the config XML; a name that cannot
	 * be found is skipped.
	 */
	private static final List<String> envContextPropertyNames = Arrays.asList(new String[] {
			"data.folder", "license.folder"	
	});
	
	private static final long serialVersionUID = -730445743854719260L;
	
	/**
	 * Assigned by loadConfig during init; destroy checks it for null because a failed init may
	 * leave it unset.
	 */
	private WebAppModel<C> model;

	private ServletContext servletContext;
	
	
	/**
	 * Zpracuje requesty typu GET.
	 * @param request
     * @param response
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
	 */
	@Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
		perform(request, response);
		}
	/**
	 * Zpracuje requesty typu POST.
	 * @param request
     * @param response
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
	 */
	@Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
		perform(request, response);
	}
	
	/**
	 * Provedeni akce.
	 * @param req
     * @param response
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
	 */
	private void perform(HttpServletRequest req, HttpServletResponse response) throws IOException, ServletException {
		// Without path info the servlet path must end in '/', so that relative links resolve below
		// it; for example /ctx/app is redirected to /ctx/app/.
		if (req.getPathInfo() == null && !req.getServletPath().endsWith("/")) {
			response.sendRedirect(req.getContextPath() + req.getServletPath() + "/");
			return;
		}
		// The same rule applies to path info: /ctx/app/users is redirected to /ctx/app/users/ and
		// nothing else runs for this request.
		if (req.getPathInfo() != null && !req.getPathInfo().endsWith("/")) {
            response.sendRedirect(req.getContextPath() + req.getServletPath() + req.getPathInfo() + "/");
			return;
		}
	    
		// Set to true only after the forward or redirect has been issued; it decides whether a
		// dispose failure is thrown or only logged.
		boolean ok = false;
		C context = null;
		try {
			try {
			    // Create context
                context = model.getContextFactory().createContext(servletContext);
                if (context == null) {
                    throw new IllegalStateException("Failed to create web application servlet context");
                }
                req.setAttribute(CURRENT_CONTEXT_KEY, context);
                
				ActionForward af = null;
				// Execute request			
				try {
		            // Any failure during execution rolls the context back and is rethrown, so
		            // commit below runs only after successful execution and the outer catches map
		            // the exception.
		            ExecutionWorker<C> worker = new ExecutionWorker<C>(req, response, servletContext, model, context);
		            af =  worker.execute();
                } catch (Throwable e) {
                    context.rollback();
                    throw e;
                }
	            // Handle finish
                context.commit();
                // A null forward is accepted only if the worker has already committed the response
                // itself.
                if (af == null) {
                    // Everything should be done internaly
                    if (!response.isCommitted()) {
                        throw new IllegalStateException("no action forward and response not committed!");
                    }
                } else if (af.isRedirect()) {
                    if (startsWithProtocol(af.getPath())) {
                        response.sendRedirect(af.getPath());
                    } else {
                        String contextPath = req.getContextPath();
                        response.sendRedirect(response.encodeRedirectURL(contextPath + af.getPath()));
                    }
                } else {
                	// A non-redirect forward is dispatched inside this web application with a
                	// context-relative path.
                	RequestDispatcher rd = getServletContext().getRequestDispatcher(af.getPath());
                	rd.forward(req, response);
                }
                ok = true;
                
			} catch (NotFoundException e) {
				// Known exceptions map to status 404, 402 and 403, and the message reaches the
				// error page through the errorMessage request attribute; ok stays false on these
				// paths.
				safeSendError(req, response, HttpServletResponse.SC_NOT_FOUND, e.getMessage());
			} catch (UnlicensedException e){
				safeSendError(req, response, HttpServletResponse.SC_PAYMENT_REQUIRED, e.getMessage());
			}  catch (UnauthorizedException e) {
				safeSendError(req, response, HttpServletResponse.SC_FORBIDDEN, e.getMessage());
			} catch (ServletException e) {
				// ServletException passes through unchanged, and anything else is wrapped so that
				// it fits the declared exceptions.
				throw e;
			} catch (Throwable e) {
				throw new ServletException(e);
			}
		} finally {
		    try {
                if (context != null) {
                    context.dispose();
                }
            } catch (Throwable t) {
                // On the success path a dispose failure fails the request; after an earlier error
                // it is only logged, so the original exception is not replaced.
                if (ok) {
                    throw new ServletException("Failed to dispose context", t);
                } else {
                    this.getServletContext().log("Failed to dispose context", t);
                }
            }
		}
	}

    /**
     * Returns true only for strings java.net.URL can parse with a non-blank protocol; a relative
     * path like /x throws MalformedURLException and gives false.
     */
    private boolean startsWithProtocol(String path) {
        try {
            final URL url = new URL(path);
            return StringUtil.trimToNull(url.getProtocol()) != null;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Failures while sending the error, such as an already committed response, are swallowed so
     * that error handling cannot throw.
     */
    private void safeSendError(HttpServletRequest request, HttpServletResponse resp, int statusCode, String message) {
		try {
		    request.setAttribute("errorMessage", message);
			resp.sendError(statusCode);
		} catch (Throwable t) {
			// chyby pri odesilani chyby se ignoruji
		}
	}

	/**
	 * 
	 * @param config
	 * @throws javax.servlet.ServletException
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
	    try {
	        super.init(config);
    		servletContext = config.getServletContext();
    		// Clearing both attributes first keeps a re-init from leaving a stale factory or error
    		// from an earlier attempt.
    		servletContext.removeAttribute(CONTEXT_FACTORY_KEY);
    		servletContext.removeAttribute(CONTEXT_FACTORY_ERROR_KEY);

	    	// Read from web.xml
	    	String configFile = config.getInitParameter("config");
            if (configFile == null) {
                throw new IllegalStateException("Required paramener 'config' is missing.");
            }
	    
    		// The config path is resolved as a resource of the web application, not of the file
    		// system.
    		InputStream is = config.getServletContext().getResourceAsStream(configFile);
    		if (is == null) {
    			throw new IllegalStateException("File '" + configFile + "' not found.");
    		}
    		// Any loading failure is wrapped in a ServletException naming the file, which the
    		// outer catch then records as the startup error.
    		try {
    			loadConfig(is, servletContext);
    			is.close();
    		} catch (Throwable e) {
    			throw new ServletException("Failed to load " + configFile, e);
    		} 
    		
    		// Set only after the model is built, so this attribute is present only when init
    		// succeeded.
    		servletContext.setAttribute(CONTEXT_FACTORY_KEY, this.model.getContextFactory());
	    } catch (ServletException e) {
	        // Both branches record the exception for other components before rethrowing it to the
	        // container.
	        servletContext.setAttribute(CONTEXT_FACTORY_ERROR_KEY, e);
	        throw e;
	    } catch (RuntimeException e) {
            servletContext.setAttribute(CONTEXT_FACTORY_ERROR_KEY, e);
            throw e;
	    }
	}

    @Override
    public void destroy() {
    	// model is null when init failed before loadConfig finished, so there is nothing to
    	// dispose or unbind.
    	if (model != null) {
            try {
                // Factory disposal and JNDI unbinding are tried separately, so a failure in one
                // still lets the other run.
                model.getContextFactory().dispose();
            } catch (Throwable t) {
                log("Failed to stop context: " + ExceptionUtil.getExceptionMessage(t), t);
            }
            
            try {
                InitialContext ctx = new InitialContext();
                ctx.unbind(WebAppModel.DQIT_MODEL_INIT_CTX_NAME);
            } catch (Throwable t) {
            	log("Fial unbind context: " + ExceptionUtil.getExceptionMessage(t), t);
            }
        }
    	super.destroy();
    }

	/**
	 * Returns empty properties when java:comp/env cannot be looked up, and leaves out each listed
	 * name it does not contain.
	 */
	private Properties getEnvContextProperties() {
		Properties properties = new Properties();
		Context context = null;
		try {
			InitialContext initCtx = new InitialContext();
			context = (Context)initCtx.lookup(JAVA_COMP_ENV);
		} catch (NamingException e) {
			e.printStackTrace();
		}
		
		if (context != null) {
			for (String name: envContextPropertyNames) {
				try {
					properties.setProperty(name, (String)context.lookup(name));
					getServletContext().log("Property " + name + " loaded from context file.");
				} catch (NamingException e) {
				}
			}
		}
		return properties;
	}

    	    	
    private void loadConfig(InputStream is, ServletContext ctx) throws Exception {
        ConfigBean bean = new ConfigBean();
        Element configElement = XmlDomUtil.createRootElementFromStream(is);
		// Environment values are applied to the parsed DOM before it is mapped onto ConfigBean, so
		// the bean sees the substituted values.
		configElement = PropertiesCustomizer.applyProperties(configElement, getEnvContextProperties());
		
		BeanUtil.setUpBean(bean, configElement);
        this.model = new WebAppModel<C>(bean, ctx);
        InitialContext initCtx = new InitialContext();
        // The model is bound in JNDI under a fixed name, which destroy unbinds; bind fails if that
        // name is already bound.
        initCtx.bind(WebAppModel.DQIT_MODEL_INIT_CTX_NAME, model);
    }
}
