/*
 * Pins down the EL helper functions by example: nvl, evalIf, the collection helpers, shorten, and
 * the size and relative-time formatting that pick their unit.
 */
package com.garnolor.web.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.garnolor.web.common.taglib.FormattingFunctions;
import com.garnolor.web.common.taglib.Functions;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class FunctionsTest {
  @Test
  void collectionAndStringFunctions() {
    // nvl falls back only on the empty string; a blank string is kept as it is.
    assertEquals("b", Functions.nvl("", "b"));
    assertEquals(" ", Functions.nvl(" ", "b"));
    assertEquals("", Functions.evalIf(false, "x"));
    assertEquals("x", Functions.evalIf(true, "x", "y"));

    List<String> list = Arrays.asList("a", "b", "c");
    // reverse returns a new list, since the input's first element is still a afterwards.
    assertEquals(Arrays.asList("c", "b", "a"), Functions.reverse(list));
    assertEquals("a", list.get(0));
    assertEquals("a", Functions.firstElement(list));
    assertEquals("c", Functions.lastElement(new LinkedHashSet<String>(list)));
    assertNull(Functions.lastElement(Collections.<String>emptyList()));

    // Limit 9 gives hello..., 8 characters with the dots; limit 2, shorter than the dots alone,
    // still gives ...; short at limit 5 fits and comes back unchanged.
    assertEquals("hello...", Functions.shorten("hello world!", 9));
    assertEquals("...", Functions.shorten("hello world!", 2));
    assertEquals("short", Functions.shorten("short", 5));
    assertNull(Functions.shorten(null, 5));
  }

  @Test
  void formattingFunctionsPickTheUnit() {
    // 1536 is 1.5 times 1024, so the units are powers of 1024; 1024*1024*9/4 is 2359296, which is
    // 2.25 MB.
    assertEquals("500 B", FormattingFunctions.formatFileSize(500));
    assertEquals("1.5 kB", FormattingFunctions.formatFileSize(1536));
    assertEquals("2.25 MB", FormattingFunctions.formatFileSize(1024 * 1024 * 9 / 4));
    assertEquals("3 GB", FormattingFunctions.formatFileSize(3L * 1024 * 1024 * 1024));

    // Each offset carries an extra half second so that the time passing before the call stays
    // within the unit: 1500 ms reads 1 second, 119500 ms still 119 seconds, 120500 ms 2 minutes,
    // and a future date reads in.
    long now = System.currentTimeMillis();
    assertEquals("now", FormattingFunctions.formatDeltaTime(new Date(now)));
    assertEquals("1 second ago", FormattingFunctions.formatDeltaTime(new Date(now - 1500)));
    assertEquals("119 seconds ago", FormattingFunctions.formatDeltaTime(new Date(now - 119500)));
    assertEquals("2 minutes ago", FormattingFunctions.formatDeltaTime(new Date(now - 120500)));
    assertEquals("in 3 hours", FormattingFunctions.formatDeltaTime(new Date(now + 3 * 3600000L + 30000)));
    assertEquals("2 days ago", FormattingFunctions.formatDeltaTime(new Date(now - 48 * 3600000L - 500)));
  }
}
