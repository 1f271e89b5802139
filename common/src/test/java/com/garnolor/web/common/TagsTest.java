/*
 * Renders /tags.jsp once before all tests, then each test checks that the page contains the markup
 * it expects, so the tags and EL functions are covered as a JSP reaches them through the tag
 * library descriptor. A failed check prints the whole page.
 */
package com.garnolor.web.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tags and EL functions as a JSP uses them through the tag library descriptor. */
class TagsTest {
  /**
   * Set once by render and read by every test; render fails the class unless the page answers 200.
   */
  private static String page;

  @BeforeAll
  static void render() throws Exception {
    TestWebServer.Reply reply = TestWebServer.get("src/test/webapp").request("/tags.jsp", null);
    page = reply.body;
    assertTrue(reply.status == 200, page);
  }

  /**
   * Checks containment only, so neither the fragment's position nor the markup around it matters.
   */
  private static void assertWrites(String markup) {
    assertTrue(page.contains(markup), "missing " + markup + " in:\n" + page);
  }

  @Test
  void formTagsWriteTheBoundValueCheckedStateAndSelection() {
    // The value is escaped, a<b becoming a&lt;b, and the attribute order is type, name, the common
    // attributes such as class and role, then the tag's own.
    assertWrites("type=\"text\" name=\"who\" class=\"x\" role=\"textbox\" size=\"5\" value=\"a&lt;b\" />");
    assertWrites("<input type=\"checkbox\" name=\"agree\" role=\"checkbox\" value=\"true\" checked=\"checked\" />");
    assertWrites("<input type=\"checkbox\" name=\"colors\" role=\"checkbox\" value=\"green\" />");
    assertWrites("<input type=\"radio\" name=\"size\" role=\"radio\" value=\"2\" checked=\"checked\" />");
    assertWrites("<input type=\"radio\" name=\"size\" role=\"radio\" value=\"3\" />");
    assertWrites("<select name=\"color\" role=\"combobox\"><option value=\"red\">Red</option>"
        + "<option value=\"blue\" selected=\"selected\">Blue</option></select>");
    // A multiple select is followed by a hidden field named with the prefix ^~_ before colors.
    assertWrites("<select multiple=\"true\" name=\"colors\" role=\"listbox\" size=\"2\"><option value=\"red\" selected=\"selected\">R</option>"
        + "<option value=\"green\">G</option></select><input type=\"hidden\" name=\"^~_colors\" />");
    assertWrites("<textarea name=\"note\" role=\"textbox\" aria-multiline=\"true\" rows=\"2\">x&amp;y</textarea>");
    assertWrites("<input type=\"hidden\" name=\"h\" value=\"v\" />");
    assertWrites("<input type=\"file\" name=\"f\" />");
  }

  @Test
  void listNonEmptyAndTemplateTags() {
    assertWrites("items=[one, two]");
    assertWrites("[&nbsp;][full]");
    assertWrites("[frame:part]");
  }

  @Test
  void nonceTagAndFunctions() {
    // The nonce field holds 24 lowercase hex digits, the same form UtilTest checks on
    // SubmitNonceRegistry.newNonce.
    assertTrue(page.matches("(?s).*<input type='hidden' class='submitNonceHolder' name='submitNonce' value='[0-9a-f]{24}' />.*"), page);
    assertWrites("fallback n hello... 1.5 kB");
    // The page's CSS reference uses the hashed perma-cache name.
    assertTrue(page.matches("(?s).*css=/css/main_[0-9A-F]{32}\\.css.*"), page);
  }
}
