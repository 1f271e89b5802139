/*
 * Checks two response filters over HTTP: GzipServlet writes TEXT through GzipResponseWrapper and
 * the client decodes the gzip body, and /part.jsp shows which requests get the no-cache headers.
 */
package com.garnolor.web.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.web.common.filters.GzipResponseWrapper;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

class FiltersTest {
  private static final String TEXT = StringUtil.replicate("hello gzip ", 500);

  /** Writes TEXT through the wrapper, as a gzip filter would. */
  public static class GzipServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
      // The content length set here is that of the uncompressed text; finishResponse comes last,
      // after the whole text is printed.
      GzipResponseWrapper wrapper = new GzipResponseWrapper(resp);
      wrapper.setContentType("text/plain");
      wrapper.setContentLength(TEXT.length());
      wrapper.getWriter().print(TEXT);
      wrapper.finishResponse();
    }
  }

  @Test
  void gzipRoundTrip() throws Exception {
    // Reply unzips the body itself when Content-Encoding is gzip, so equality with TEXT proves a
    // full round trip.
    TestWebServer.Reply reply = TestWebServer.get("src/test/webapp").request("/gzip", null);
    assertEquals("gzip", reply.header("Content-Encoding"));
    assertEquals(TEXT, reply.body);
  }

  @Test
  void noCacheFilterDisablesCachingUnlessAGetAsksForIt() throws Exception {
    TestWebServer server = TestWebServer.get("src/test/webapp");
    TestWebServer.Reply reply = server.request("/part.jsp", null);
    assertEquals("no-cache, no-store, must-revalidate", reply.header("Cache-Control"));
    assertEquals("no-cache", reply.header("Pragma"));
    assertEquals(0, reply.connection.getExpiration());

    assertNull(server.request("/part.jsp?enableCaching", null).header("Pragma"));
    assertEquals("no-cache", server.request("/part.jsp?enableCaching", "x=1").header("Pragma"));
  }
}
