/*
 * Runs AppServlet as a web application through a test server and checks what a client sees: status
 * codes, Location headers and rendered bodies. It also checks the commit, rollback and dispose
 * events that TestApp's contexts record. That event list is static and shared by every request, so
 * each test starts with it cleared. assertEvents polls the list because those events can arrive
 * after the reply.
 */
package com.garnolor.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.web.appservlet.servlet.AppServlet;
import com.garnolor.web.common.TestWebServer;

import com.garnolor.web.internal.appservlet.engine.WebAppModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** AppServlet as a web application runs it: web.xml, the XML config, and JSP views. */
class AppServletTest {
  private static TestWebServer server;

  @BeforeAll
  static void start() throws Exception {
    // All tests in the class share this one server, so state it keeps carries over from test to
    // test.
    server = TestWebServer.get("src/test/webapp");
  }

  @BeforeEach
  void clearEvents() {
    // TestApp.events is static, so entries from an earlier test would otherwise still be in the
    // list.
    TestApp.events.clear();
  }

  /**
   * The events end with these. A forwarded response reaches the client before the context is
   * disposed, so this waits a little, and a late event of the request before may lead.
   */
  private static void assertEvents(String... expected) throws InterruptedException {
    // tail starts null so the loop runs at least once; it stops when the last expected.length
    // events match, or after 50 tries: the first with no sleep, then 49 of 20 ms, about a second
    // in all.
    List<String> tail = null;
    for (int i = 0; i < 50 && !Arrays.asList(expected).equals(tail); i++) {
      Thread.sleep(i == 0 ? 0 : 20);
      // Copies the synchronized list, so subList works on a snapshot that request threads cannot
      // change underneath it.
      List<String> events = new ArrayList<String>(TestApp.events);
      // With fewer events than expected, the start clamps to 0 and the whole list is compared,
      // which then fails on size: two events against three expected.
      tail = events.subList(Math.max(0, events.size() - expected.length), events.size());
    }
    assertEquals(Arrays.asList(expected), tail);
  }

  @Test
  void configIsReadAndTheModelBoundInJndi() throws Exception {
    WebAppModel<?> model = (WebAppModel<?>) new InitialContext().lookup(WebAppModel.DQIT_MODEL_INIT_CTX_NAME);
    assertTrue(model.getContextFactory() instanceof TestApp.Factory);
    assertTrue(model.getRootResource().getResource() instanceof TestApp.Root);
    // The wizard is found as a substep of Root under "wizard", the name that Wizard.getBindings
    // gives.
    assertTrue(model.getResourceEntry(TestApp.Root.class).getSubstep("wizard") instanceof TestApp.Wizard);
    assertEquals("/app/", model.getGlobalForward("home").getPath());
  }

  @Test
  void badConfigFailsInitAndIsRecorded() throws Exception {
    assertEquals(500, server.request("/bad/", null).status);
    Object error = server.getServletContext().getAttribute(AppServlet.CONTEXT_FACTORY_ERROR_KEY);
    assertNotNull(error);
    // Only the cause's message is checked, so the wrapping exception's own message may differ.
    assertTrue(((Throwable) error).getCause().getMessage().contains("not configured among steps"));
  }

  @Test
  void rootNamedAndArgumentStepsForwardWithBreadcrumbs() throws Exception {
    TestWebServer.Reply reply = server.request("/app/", null);
    // The title Home comes from Root.makeStep, and each link carries the /ctx context path.
    assertEquals("[<a href=\"/ctx/app/\">Home</a>] context=true", reply.body.trim());
    // A forwarded request that ends normally commits its context and then disposes it.
    assertEvents("commit", "dispose");

    reply = server.request("/app/hello/", null);
    assertEquals("[<a href=\"/ctx/app/\">Home</a> | <a href=\"/ctx/app/hello/\">Hello</a>] context=true", reply.body.trim());

    // %3C decodes to '<', so the argument is "A<nn", and it must come back escaped both in the
    // link and in its title.
    reply = server.request("/app/hello-A%3Cnn/", null);
    assertTrue(reply.body.contains("<a href=\"/ctx/app/hello-A&lt;nn/\">Hello A&lt;nn</a>]"), reply.body);
  }

  @Test
  void redirectsAddTheContextPathAndASlash() throws Exception {
    // The argument "go" makes Hello.perform return the "home" forward, which redirects to /app/
    // with the context path added.
    TestWebServer.Reply reply = server.request("/app/hello-go/", null);
    assertEquals(302, reply.status);
    assertTrue(reply.header("Location").endsWith("/ctx/app/"), reply.header("Location"));
    assertEvents("commit", "dispose");

    // A path without a trailing slash is redirected to the same path with one.
    assertTrue(server.request("/app/hello", null).header("Location").endsWith("/ctx/app/hello/"));
    assertTrue(server.request("/app", null).header("Location").endsWith("/ctx/app/"));
  }

  @Test
  void failuresMapToStatusCodesAndRollBack() throws Exception {
    // No step matches "nothing", so the reply is 404 and the context is rolled back rather than
    // committed.
    assertEquals(404, server.request("/app/nothing/", null).status);
    assertEvents("rollback", "dispose");
    // UnauthorizedException gives 403 and UnlicensedException gives 402.
    assertEquals(403, server.request("/app/hello-forbidden/", null).status);
    assertEquals(402, server.request("/app/hello-unpaid/", null).status);
    // Cleared so that the check after the 500 sees that request's events and not those of the two
    // requests before it.
    TestApp.events.clear();
    assertEquals(500, server.request("/app/hello-broken/", null).status);
    assertEvents("rollback", "dispose");

    // Hello.makeStep returns null for "missing", and the body must then read "not found here".
    TestWebServer.Reply reply = server.request("/app/hello-missing/", null);
    assertEquals("not found here", reply.body.trim());
  }

  @Test
  void wizardValidatesMovesFinishesAndCancels() throws Exception {
    assertEquals("page 0 of 2, Test wizard, name=, errors=[], pass={page=[0]}", server.request("/app/wizard/", null).body.trim());

    // Next with an empty name fails validateOnLeave on the first page, so the wizard stays on page
    // 0 and shows the error.
    String reply = server.request("/app/wizard/", "page=0&name=&next=Next").body;
    assertTrue(reply.startsWith("page 0 of 2") && reply.contains("errors=[name is required]"), reply);

    reply = server.request("/app/wizard/", "page=0&name=Ann&next=Next").body;
    assertTrue(reply.startsWith("page 1 of 2, Test wizard, name=Ann, errors=[]"), reply);

    reply = server.request("/app/wizard/", "page=1&name=Ann&prev=Back").body;
    assertTrue(reply.startsWith("page 0 of 2"), reply);

    TestApp.events.clear();
    // The expected event "finish Ann []" requires colors to reach performFinish as an empty array;
    // a null array would print as "null".
    TestWebServer.Reply finish = server.request("/app/wizard/", "page=1&name=Ann&%5E%7E_colors=&finish=Finish");
    assertEquals(302, finish.status);
    assertTrue(finish.header("Location").endsWith("/ctx/app/"));
    // performFinish records its event before the context commits.
    assertEvents("finish Ann []", "commit", "dispose");

    // Cancel redirects to the same home path that Finish does.
    TestWebServer.Reply cancel = server.request("/app/wizard/", "page=1&cancel=Cancel");
    assertEquals(302, cancel.status);
    assertTrue(cancel.header("Location").endsWith("/ctx/app/"));
  }
}
