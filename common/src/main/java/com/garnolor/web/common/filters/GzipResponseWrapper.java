package com.garnolor.web.common.filters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response wrapper that stores the response in gzip stream.
 */
public class GzipResponseWrapper extends HttpServletResponseWrapper {

  /** servlet output stream (a {@link GzipResponseStream}). */
  private ServletOutputStream stream = null;
  /** writer over the {@link #stream} of this response. */
  private PrintWriter writer = null;

  public GzipResponseWrapper(HttpServletResponse response) {
    super(response);
  }

  /**
   * Each call builds a new gzip stream, so callers keep the result in stream and ask for it at
   * most once.
   */
  private ServletOutputStream createOutputStream() throws IOException {
    return new GzipResponseStream((HttpServletResponse) getResponse());
  }

  /**
   * Finish the response stream. Note: the content length is not set, since the
   * {@link #setContentLength(int)} method is suppressed.
   */
  public void finishResponse() {
    try {
      // The writer is flushed first so its buffered characters reach the gzip stream, then the
      // stream is flushed. Closing the PrintWriter also closes the stream beneath it.
      if (writer != null) {
        safeFlush(writer);
        safeFlush(stream);
        writer.close();
      } else if (stream != null) {
        safeFlush(stream);
        stream.close();
      }
    } catch (IOException e) {
      // just report it to the alternative channel
      System.err.println("Failed to safely finish gzipped response");
      e.printStackTrace();
    }
  }

  private void safeFlush(PrintWriter pw) {
    try {
      pw.flush();
    } catch (Exception e) {
      // suppress any exception
    }
  }

  private void safeFlush(OutputStream os) {
    try {
      os.flush();
    } catch (Exception e) {
      // suppress any exception
    }
  }


  /** Avoid setting the content length (because the original one is wrong). */
  @Override
  public void setContentLength(int length) {
  }

  @Override
  public void flushBuffer() {
    // The writer's buffered characters go to the stream first. Before either getter has been
    // called the stream is null, and the resulting exception is swallowed by safeFlush.
    if (writer != null) {
      safeFlush(writer);
    }
    safeFlush(stream);
  }

  @Override
  public ServletOutputStream getOutputStream() throws IOException {
    // Once a writer wraps the stream, handing out the raw stream too would let two producers
    // interleave output.
    if (writer != null) {
      throw new IllegalStateException("getWriter() has already been called!");
    }

    if (stream == null) {
      stream = createOutputStream();
    }

    return stream;
  }

  @Override
  public PrintWriter getWriter() throws IOException {
    if (writer != null) {
      return writer;
    }

    if (stream == null) {
      stream = createOutputStream();
    }

    // The writer shares the one gzip stream and encodes with the wrapped response's character
    // encoding.
    this.writer = new PrintWriter(new OutputStreamWriter(stream, getResponse().getCharacterEncoding()));

    return writer;
  }
}
