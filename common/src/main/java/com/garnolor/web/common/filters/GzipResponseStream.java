package com.garnolor.web.common.filters;

import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

/**
 * Output stream that gzips what is written into the response's own stream and marks the response
 * "Content-Encoding: gzip". Closing it finishes the gzip data.
 */
public class GzipResponseStream extends ServletOutputStream {
  private final ServletOutputStream output;
  private final GZIPOutputStream gzip;

  public GzipResponseStream(HttpServletResponse response) throws IOException {
    response.addHeader("Content-Encoding", "gzip");
    output = response.getOutputStream();
    gzip = new GZIPOutputStream(output);
  }

  @Override
  public void write(int b) throws IOException {
    gzip.write(b);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    gzip.write(b, off, len);
  }

  @Override
  public void flush() throws IOException {
    gzip.flush();
  }

  @Override
  public void close() throws IOException {
    gzip.close();
  }

  @Override
  public boolean isReady() {
    return output.isReady();
  }

  @Override
  public void setWriteListener(WriteListener writeListener) {
    output.setWriteListener(writeListener);
  }
}
