/*
 * Unit tests, with no server, for four utilities: placeholder substitution in XML and strings,
 * grouping of prefixed properties, unwrapping and describing exceptions, and single-use submit
 * nonces.
 */
package com.garnolor.web.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.web.common.submit.SubmitNonceRegistry;
import com.garnolor.web.common.util.HttpExceptionUtil;
import com.garnolor.web.common.util.PropertiesCustomizer;
import com.garnolor.web.common.util.PropertiesScanner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class UtilTest {
  @Test
  void propertiesCustomizerReplacesPlaceholdersInACopy() throws Exception {
    // Placeholders may have spaces inside the braces, as in ${ data.folder }.
    Element source = XmlDomUtil.createRootElementFromStream(new ByteArrayInputStream(
        "<config dir='${ data.folder }/x'><item>${a}-${b}</item></config>".getBytes("UTF-8")));
    Properties props = new Properties();
    props.setProperty("data.folder", "/data");
    props.setProperty("a", "1");
    props.setProperty("log.folder", "${data.folder}/logs");
    // b is set only as a system property, so resolving ${b} shows lookup falls back to them; the
    // setting stays for the rest of the JVM run.
    System.setProperty("b", "2");

    // The result is a changed copy: the source element keeps its placeholders, as the check two
    // lines below shows.
    Element result = PropertiesCustomizer.applyProperties(source, props);
    assertEquals("/data/x", result.getAttribute("dir"));
    assertEquals("1-2", result.getTextContent());
    assertEquals("${a}-${b}", source.getTextContent());
    // The one-argument form is passed no Properties yet resolves log.folder, and the placeholder
    // inside that value as well, giving /data/logs.
    assertEquals("/data/logs", PropertiesCustomizer.applyProperties("${log.folder}"));
    assertNull(PropertiesCustomizer.applyProperties((String) null));
    // Null passes through as null; an unknown name fails the whole string even when its other
    // placeholders resolve.
    assertThrows(IllegalArgumentException.class, () -> PropertiesCustomizer.applyProperties("${a} ${unknown}"));
  }

  @Test
  void propertiesScannerGroupsTwoPartKeysUnderThePrefix() {
    // Only keys with the prefix and exactly three dot parts are grouped, as prefix.name.field:
    // db.too.many.parts and web.main.url are left out, which leaves two groups.
    Properties props = new Properties();
    props.setProperty("db.main.url", "u");
    props.setProperty("db.main.user", "x");
    props.setProperty("db.other.url", "v");
    props.setProperty("db.too.many.parts", "-");
    props.setProperty("web.main.url", "-");
    Map<String, Map<String, String>> defs = PropertiesScanner.scanDefinitions("db", props);
    assertEquals(2, defs.size());
    assertEquals("u", defs.get("main").get("url"));
    assertEquals("x", defs.get("main").get("user"));
    assertEquals("v", defs.get("other").get("url"));
  }

  @Test
  void httpExceptionUtilUnwrapsKnownWrappersAndDescribesShortMessages() {
    IOException cause = new IOException("disk full");
    // The ServletException, WrappingRuntimeException and InvocationTargetException layers are all
    // peeled off to reach the IOException, while a plain RuntimeException is returned itself, as
    // is a ServletException without a cause.
    Throwable wrapped = new ServletException(new WrappingRuntimeException(new InvocationTargetException(cause)));
    assertSame(cause, HttpExceptionUtil.getMainCause(wrapped));
    RuntimeException plain = new RuntimeException(cause);
    assertSame(plain, HttpExceptionUtil.getMainCause(plain));
    ServletException empty = new ServletException("no cause");
    assertSame(empty, HttpExceptionUtil.getMainCause(empty));

    // The bare message is kept for disk full on /var, while bad gets the class name in front of
    // it, and no message at all gives the class name alone.
    assertEquals("disk full on /var", HttpExceptionUtil.getMessage(new IOException("disk full on /var")));
    assertEquals("java.io.IOException: bad", HttpExceptionUtil.getMessage(new IOException("bad")));
    assertEquals("java.io.IOException", HttpExceptionUtil.getMessage(new IOException()));
    assertTrue(HttpExceptionUtil.getStackTrace(cause).contains("disk full"));
  }

  @Test
  void nonceIsAcceptedOnce() {
    // A check passing false leaves the nonce valid; a plain check consumes it, so a second one
    // fails, as do null and a nonce invalidated before any use.
    SubmitNonceRegistry registry = new SubmitNonceRegistry();
    String nonce = registry.newNonce();
    assertTrue(nonce.matches("[0-9a-f]{24}"), nonce);
    assertTrue(registry.isValidNonce(nonce, false));
    assertTrue(registry.isValidNonce(nonce));
    assertFalse(registry.isValidNonce(nonce));
    assertFalse(registry.isValidNonce(null));

    String other = registry.newNonce();
    registry.invalidateNonce(other);
    assertFalse(registry.isValidNonce(other));
  }
}
