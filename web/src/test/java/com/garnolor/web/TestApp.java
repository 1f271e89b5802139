/*
 * Supplies the application that the servlet tests drive: a context factory, a context that records
 * its lifecycle calls, a root step, a Hello step below it whose argument picks a forward or a
 * failure, and a two-page wizard with its form bean. Each context call appends to the shared
 * static events list, which AppServletTest reads to see how a request ended. Steps answer with
 * forwards looked up by name through request.findForward ("view", "home" and "wizard"), which ties
 * this code to those names in its configuration.
 */
package com.garnolor.web;

import com.garnolor.web.appservlet.api.ActionForward;
import com.garnolor.web.appservlet.api.IWasContext;
import com.garnolor.web.appservlet.api.IWasContextFactory;
import com.garnolor.web.appservlet.api.IWasRequest;
import com.garnolor.web.appservlet.api.IWasResource;
import com.garnolor.web.appservlet.api.StepBinding;
import com.garnolor.web.appservlet.api.StepResult;
import com.garnolor.web.appservlet.api.UnauthorizedException;
import com.garnolor.web.appservlet.api.UnlicensedException;
import com.garnolor.web.resources.AbstractWizardPage;
import com.garnolor.web.resources.IWizardBean;
import com.garnolor.web.resources.IWizardPage;
import com.garnolor.web.resources.WizardOperationResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletContext;

/** The application that test-config.xml wires up; it records what happens to its contexts. */
public class TestApp {
  /**
   * Synchronized because request threads append to it while the tests read it from their own
   * thread; readers still copy it before iterating.
   */
  public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

  public static class Factory implements IWasContextFactory<Context> {
    /**
     * Each call gives a fresh Context with no state; the servlet context is ignored.
     */
    public Context createContext(ServletContext servletContext) {
      return new Context();
    }

    public void init(ServletContext ctx) {
      events.add("init");
    }

    /**
     * Nothing to release, because the factory holds no state.
     */
    public void dispose() {
    }
  }

  /**
   * Each method only appends its own name, so the order of entries in events is the order in which
   * the contexts were called.
   */
  public static class Context implements IWasContext {
    public void commit() {
      events.add("commit");
    }

    public void rollback() {
      events.add("rollback");
    }

    public void dispose() {
      events.add("dispose");
    }
  }

  public static class Root implements IWasResource<Context> {
    /**
     * The root takes no argument and always yields "root" with the title Home, which the
     * breadcrumb test expects.
     */
    public StepResult makeStep(Object input, String arg, IWasRequest<Context> request) {
      return new StepResult("root", "Home");
    }

    public boolean hasParameter() {
      return false;
    }

    public Class<Root> getStepResultResource() {
      return Root.class;
    }

    public Iterable<StepBinding> getBindings() {
      // Hello and Wizard return their binding under Root; the root has none and returns null.
      return null;
    }

    public ActionForward perform(Object input, IWasRequest<Context> request) throws Exception {
      return request.findForward("view");
    }
  }

  /** Reached as /hello/ or /hello-ARG/; some arguments choose an outcome. */
  public static class Hello extends Root {
    /**
     * arg is null for /hello/ and is the text after the dash otherwise, so "/hello-go/" gives "go"
     * with the title "Hello go". "missing" yields null, and the tests reach perform's go,
     * forbidden, unpaid and broken cases through these arguments.
     */
    @Override
    public StepResult makeStep(Object input, String arg, IWasRequest<Context> request) {
      return "missing".equals(arg) ? null : new StepResult(arg, arg == null ? "Hello" : "Hello " + arg);
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Class getStepResultResource() {
      return Hello.class;
    }

    @Override
    public Iterable<StepBinding> getBindings() {
      // Binds Hello under Root with the name "hello", which gives the /hello/ path segment.
      return Arrays.asList(new StepBinding(Root.class, "hello"));
    }

    @Override
    public ActionForward perform(Object input, IWasRequest<Context> request) throws Exception {
      // Each exception ends the request with a status code instead of a forward: 403, 402 and 500
      // in the tests.
      if ("forbidden".equals(input)) {
        throw new UnauthorizedException("no entry");
      } else if ("unpaid".equals(input)) {
        throw new UnlicensedException("no licence");
      } else if ("broken".equals(input)) {
        throw new IllegalStateException("broken");
      }
      // "go" selects the "home" redirect; any other input renders the normal view.
      return request.findForward("go".equals(input) ? "home" : "view");
    }
  }

  public static class Bean implements IWizardBean {
    private int page;
    private int regularPagesCount;
    private String label;
    private String name;
    /**
     * Stays null until it is set; the finish test expects an empty array here, printed as [].
     */
    private String[] colors;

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

    public String[] getColors() {
      return colors;
    }

    public void setColors(String[] colors) {
      this.colors = colors;
    }
  }

  public static class Wizard extends WizardOperationResource<Context> {
    public Wizard() {
      // The second string, "Test wizard", is the text that the rendered wizard page shows.
      super("Wizard", "Test wizard");
    }

    public boolean hasParameter() {
      return false;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Class getStepResultResource() {
      return Wizard.class;
    }

    public Iterable<StepBinding> getBindings() {
      return Arrays.asList(new StepBinding(Root.class, "wizard"));
    }

    /**
     * Built fresh on each call; list order gives the page numbers 0 and 1, and the size gives the
     * "of 2" that the view shows.
     */
    protected List<IWizardPage<Context>> getPages() {
      IWizardPage<Context> first = new AbstractWizardPage<Context>() {
        public ActionForward render(Object s, IWizardBean b, IWasRequest<Context> request) {
          // Both pages render through the same "wizard" forward, so one view serves every page.
          return request.findForward("wizard");
        }

        @Override
        public void validateOnLeave(Object s, IWizardBean b, IWasRequest<Context> request, List<String> errors) {
          // Only the first page checks anything on leave: a null or empty name adds "name is
          // required", and the wizard then stays on page 0.
          if (((Bean) b).getName() == null || ((Bean) b).getName().length() == 0) {
            errors.add("name is required");
          }
        }
      };
      IWizardPage<Context> second = new AbstractWizardPage<Context>() {
        public ActionForward render(Object s, IWizardBean b, IWasRequest<Context> request) {
          return request.findForward("wizard");
        }
      };
      return Arrays.asList(first, second);
    }

    /**
     * A new, empty Bean; name and colors start as null.
     */
    protected IWizardBean createBean() {
      return new Bean();
    }

    protected ActionForward performFinish(Object s, IWizardBean b, IWasRequest<Context> request) {
      // Recorded before the home forward is returned, so it comes ahead of commit and dispose;
      // with name Ann and an empty colors array it reads "finish Ann []".
      events.add("finish " + ((Bean) b).getName() + " " + Arrays.toString(((Bean) b).getColors()));
      return request.findForward("home");
    }

    /**
     * The names under which the base class stores the bean and the error list for the view.
     */
    protected String getBeanAttributeName() {
      return "bean";
    }

    protected String getErrorAttributeName() {
      return "errors";
    }
  }
}
