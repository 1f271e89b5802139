/*
 * Tests CSS preprocessing in three ways: directly through CssPreprocessor with an in-memory map of
 * files, through the perma-cache name function, and over HTTP against a Jetty-run copy of
 * src/test/webapp. The direct cases go through process, which reads each reference from the map
 * that files builds. The server cases share one TestWebServer per folder, so changes written to
 * its files stay in place for any later test on that server.
 */
package com.garnolor.web.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.web.common.cache.CssPermaCache;
import com.garnolor.web.common.css.CssDocumentInfo;
import com.garnolor.web.common.css.CssPreprocessor;
import com.garnolor.web.common.css.IReferencedDataReader;
import com.garnolor.web.common.css.PreprocessingException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CssTest {
  /**
   * Runs the preprocessor on /main.css with a reader over the given map, so no file system is
   * involved; a name the map lacks fails as an IOException, which the missing-include case below
   * expects to come out as a PreprocessingException.
   */
  private static String process(final Map<String, String> files) throws PreprocessingException {
    return CssPreprocessor.process("/main.css", new IReferencedDataReader() {
      public StringBuilder readReference(String reference) throws IOException {
        if (!files.containsKey(reference)) {
          throw new IOException(reference);
        }
        return new StringBuilder(files.get(reference));
      }

      // Every reference reports an unknown modification time, since the map holds only contents.
      public long readReferenceLM(String reference) {
        return CssDocumentInfo.TIME_UNKNOWN;
      }
    }).getResult().toString();
  }

  /**
   * Builds the two-file map that every preprocessor case uses: the main sheet and the one it may
   * include as /inc.css.
   */
  private static Map<String, String> files(String main, String included) {
    Map<String, String> files = new HashMap<String, String>();
    files.put("/main.css", main);
    files.put("/inc.css", included);
    return files;
  }

  @Test
  void preprocessorIncludesDefinesAndReplacesVariables() throws Exception {
    // Trace: the include brings in ${var:c=red}, which defines c and writes nothing, then
    // a{color:${c}} becomes a{color:red}, and the trailing | shows nothing is added after it.
    assertEquals("a{color:red}|", process(files("${include:/inc.css}a{color:${c}}|", "${var:c=red}")));
    // a variable may be used before it is defined
    assertEquals("b red", process(files("b ${c}${var:c=red}", "")));

    // The failures checked are an unknown variable, the same variable defined in both the included
    // and the main file, an empty value, an unknown directive and an include of a file the map
    // lacks; only the first two have their message checked, and that message is on the cause.
    PreprocessingException e = assertThrows(PreprocessingException.class, () -> process(files("a{color:${nope}}", "")));
    assertTrue(e.getCause().getMessage().contains("unknown variable reference: 'nope'"));
    e = assertThrows(PreprocessingException.class, () -> process(files("${include:/inc.css}${var:c=blue}", "${var:c=red}")));
    assertTrue(e.getCause().getMessage().contains("Variables collision"));
    assertThrows(PreprocessingException.class, () -> process(files("${var:c=}", "")));
    assertThrows(PreprocessingException.class, () -> process(files("${foo:x}", "")));
    assertThrows(PreprocessingException.class, () -> process(files("${include:/missing.css}", "")));
  }

  @Test
  void permaCacheNameIsRenewedWhenAnIncludedFileChanges() throws Exception {
    TestWebServer server = TestWebServer.get("src/test/webapp");
    String first = CssPermaCache.processPermaCacheFunction(server.getServletContext(), "css/main.css");
    // The name is main_ plus 32 uppercase hex digits, and the path gives the same name with or
    // without its leading slash.
    assertTrue(first.matches("/css/main_[0-9A-F]{32}\\.css"), first);
    assertEquals(first, CssPermaCache.processPermaCacheFunction(server.getServletContext(), "/css/main.css"));

    // The include is rewritten and its time moved 2 seconds ahead, so its modification time surely
    // differs even if the write lands in the same second as the copy.
    File vars = server.getRoot().resolve("css/vars.css").toFile();
    long time = vars.lastModified();
    Files.write(vars.toPath(), "${var:fg=#444}".getBytes("UTF-8"));
    vars.setLastModified(time + 2000);
    String second = CssPermaCache.processPermaCacheFunction(server.getServletContext(), "/css/main.css");
    assertNotEquals(first, second);
    // The new hashed name serves the new variable value, which shows that vars.css is included by
    // main.css.
    assertEquals(" body { color: #444; } ", server.request(second, null).body);
  }

  @Test
  void servletCachesHashedNamesAndNotPlainOnes() throws Exception {
    TestWebServer server = TestWebServer.get("src/test/webapp");
    String hashed = CssPermaCache.processPermaCacheFunction(server.getServletContext(), "/css/main.css");

    TestWebServer.Reply reply = server.request(hashed, null);
    assertEquals(200, reply.status);
    assertTrue(reply.header("Content-Type").startsWith("text/css"));
    assertTrue(reply.body.startsWith(" body { color: #"), reply.body);
    // Nine years of 365 days in milliseconds, 283824000000; the hashed name must expire further
    // ahead than that.
    long nineYears = 9L * 365 * 24 * 3600 * 1000;
    assertTrue(reply.connection.getExpiration() > System.currentTimeMillis() + nineYears);
    assertFalse(reply.header("Last-Modified") == null);

    // Sending back the reply's own Last-Modified as If-Modified-Since must give 304 Not Modified.
    assertEquals(304, server.request(hashed, null, "If-Modified-Since", reply.header("Last-Modified")).status);

    // The plain name serves the same content as the hashed one, but with Cache-control no-cache.
    reply = server.request("/css/main.css", null);
    assertEquals(200, reply.status);
    assertEquals("no-cache", reply.header("Cache-control"));
    assertEquals(reply.body, server.request(hashed, null).body);
  }
}
