package com.garnolor.web.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.servlet.ServletContext;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs a copy of a test web app folder in Jetty 9.4 with JSP support, at context path /ctx, the way
 * a container runs an application that uses this library. One server per folder, kept for the run.
 */
public class TestWebServer {
  private static final Map<String, TestWebServer> servers = new HashMap<String, TestWebServer>();

  private final WebAppContext webapp;
  private final Path root;
  private final int port;

  private TestWebServer(String folder) throws Exception {
    Path source = Paths.get(folder);
    root = Files.createTempDirectory("webapp");
    for (Iterator<Path> it = Files.walk(source).iterator(); it.hasNext();) {
      Path p = it.next();
      Files.copy(p, root.resolve(source.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
    }
    webapp = new WebAppContext(root.toString(), "/ctx");
    webapp.setParentLoaderPriority(true);
    // The tag library descriptors are found in the modules' classes folders and jars.
    webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/target/classes/|.*/common-[^/]*\\.jar$");
    webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
    webapp.addBean(new ServletContextHandler.Initializer(webapp, new JettyJasperInitializer()), true);
    Server server = new Server(0);
    server.setHandler(webapp);
    server.start();
    port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  public static synchronized TestWebServer get(String folder) throws Exception {
    if (!servers.containsKey(folder)) {
      servers.put(folder, new TestWebServer(folder));
    }
    return servers.get(folder);
  }

  public ServletContext getServletContext() {
    return webapp.getServletContext();
  }

  /** The running copy of the web app folder. */
  public Path getRoot() {
    return root;
  }

  /** Sends a GET, or a POST of the form when it is not null; redirects are not followed. */
  public Reply request(String path, String form, String... headers) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/ctx" + path).openConnection();
    c.setInstanceFollowRedirects(false);
    for (int i = 0; i < headers.length; i += 2) {
      c.setRequestProperty(headers[i], headers[i + 1]);
    }
    if (form != null) {
      c.setDoOutput(true);
      OutputStream os = c.getOutputStream();
      os.write(form.getBytes("UTF-8"));
      os.close();
    }
    return new Reply(c);
  }

  public static class Reply {
    public final int status;
    public final String body;
    public final HttpURLConnection connection;

    private Reply(HttpURLConnection c) throws Exception {
      connection = c;
      status = c.getResponseCode();
      InputStream is = status < 400 ? c.getInputStream() : c.getErrorStream();
      if (is != null && "gzip".equals(c.getContentEncoding())) {
        is = new GZIPInputStream(is);
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; is != null && (n = is.read(buf)) > 0;) {
        bytes.write(buf, 0, n);
      }
      body = bytes.toString("UTF-8");
    }

    public String header(String name) {
      return connection.getHeaderField(name);
    }
  }
}
