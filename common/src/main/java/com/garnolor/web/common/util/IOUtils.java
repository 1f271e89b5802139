/*
 * Text and stream helpers. Text is read and written as UTF-8 in chunks of 4096 chars, and byte
 * streams are copied in 4096-byte blocks. Each method closes the streams it is given or opens,
 * also when an I/O error is thrown. Failures on close itself are ignored.
 */
package com.garnolor.web.common.util;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class IOUtils {
	private static final String FILE_CODING = "utf-8";

	public static void writeToFile(StringBuilder sb, File outputFile) throws IOException {
		OutputStreamWriter osw = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(outputFile)), FILE_CODING);
		
		// The builder is copied out in chunks, the last cut to what remains: 10000 chars go as
		// 4096, 4096 and 1808.
		int bfrLen = 4096;
		char[] buffer = new char[bfrLen];
		int dataLen = sb.length();
		int pos = 0;
		
		try {
			while (pos < dataLen) {
				int size = bfrLen;
				if (pos + bfrLen > dataLen) {
					size = dataLen - pos;
				}
				sb.getChars(pos, pos + size, buffer, 0);
				osw.write(buffer, 0, size);
				pos += size;
			}
		} finally {
			// Closing also flushes the writer and buffered stream, which is what puts the last
			// chunk in the file.
			safeStreamClose(osw);
		}
	}
	
	public static StringBuilder readFileToBuffer(File file) throws IOException {
		// The opened stream is closed by readStreamToBuffer.
		return readStreamToBuffer(new FileInputStream(file));
	}
	
	public static StringBuilder readStreamToBuffer(InputStream is) throws IOException {
		InputStreamReader isr = new InputStreamReader(is, FILE_CODING);
		char[] buf = new char[4096];
		int read = -1;
		StringBuilder bldr = new StringBuilder();
		
		try {
			// read returns -1 at end of stream; the > 0 test ends the loop there.
			while( (read = isr.read(buf)) > 0) {
				bldr.append(buf, 0, read);
			}
			return bldr;
		} finally {
			safeStreamClose(isr);
		}
	}
	
	/**
	 * Copies input stream to output stream and flushes and closes both streams
	 * 
	 * @param is input
	 * @param os output
	 * @return number of bytes copied
	 * @throws IOException on I/O errors
	 */
	public static int copyStream(InputStream is, OutputStream os) throws IOException {
		try {
			int size = 0;
			byte[] bb = new byte[4096];
			int l;
			while ((l = is.read(bb)) > 0) {
				os.write(bb, 0, l);
				size += l;
			}
			os.flush();
			return size;
		} finally {
			safeStreamClose(is);
			safeStreamClose(os);
		}
	}
	
	/**
	 * Null is ignored and an IOException from close is dropped. It can sit in finally blocks
	 * without replacing an exception already thrown.
	 */
	public static void safeStreamClose(Closeable stream) {
		if (stream == null) return;
		try {
			stream.close();
		} catch (IOException e) {
		}
	}
	
}
