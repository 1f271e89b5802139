package com.garnolor.web.common.taglib;

import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.parse.DecimalFormatter;

import java.util.Date;

/**
 * Formatting functions for the EL.
 * 
 */
public class FormattingFunctions {


  // Constants for formatting of data storage space
  private final static float KILO = 1024f;
  /**
   * Powers of 1024: MEGA is 1,048,576 and GIGA is 1,073,741,824.
   */
  private final static float MEGA = KILO * KILO;
  private final static float GIGA = MEGA * KILO;

   //Constants for formatting time delta
  private static final int LEVEL_CHANGE = 2;
  private final static int SECS_PER_MINUTE = 60;
  private final static int MINUTES_PER_HOUR = 60;
  private final static int HOURS_PER_DAY = 24;
  //the threshold to go to next level //if time delta is less than this limit, use reasonable smaller unit
  private final static int SEC_LIMIT = LEVEL_CHANGE * SECS_PER_MINUTE;
  /**
   * A unit is used until the value reaches two of the next unit: seconds below 120 s, minutes
   * below 120 min, hours below 48 h.
   */
  private final static int MIN_LIMIT = LEVEL_CHANGE * MINUTES_PER_HOUR;
  private final static int HOUR_LIMIT = LEVEL_CHANGE * HOURS_PER_DAY;

  /**
   * Formats file size from bytes to kB, MB, GB, depending on the size
   * 
   * @param bytes Number of bytes
   * @return Formatted string of the value
   */
  public static String formatFileSize(long bytes) {

    String apx = "GB";
    float val = bytes / GIGA;
    // The value falls through to smaller units while it is below 1. For example, 1,536 bytes is
    // 0.0000014 GB and 0.0015 MB, and so becomes 1.5 in kB.
    if (val < 1) {
      val = bytes / MEGA;
      apx = "MB";
    }
    if (val < 1) {
      val = bytes / KILO;
      apx = "kB";
    }
    if (val < 1) {
      // Anything below 1024 bytes, including 0 and negative values, is shown in B.
      val = bytes;
      apx = "B";
    }

    // decimal format
    DecimalFormatter df = new DecimalFormatter(".", "", 2);
    return df.format(val) + " " + apx;
  }

  private static String maybeAppendS(long value) {
    // Only exactly 1 stays singular.
    return value != 1 ? "s" : "";
  }

  private static void composeString(StringBuilder fsb, long value, String units, String postfix) {
    fsb.append(String.valueOf(value));
    fsb.append(units);
    fsb.append(maybeAppendS(value));
    fsb.append(postfix);
  }

  /**
   * Formats time delta from ms to seconds, minutes, hours or days.
   *
   * @param date to compare
   * @return Formatted string of the value
   */
  public static String formatDeltaTime(Date date) {

    Date now = new Date();
    StringBuilder fsb = new StringBuilder();
    long diff = 0;
    String postfix = "";
    // A date equal to now takes the "in " branch, but its zero difference returns "now" below.
    if (now.after(date)) {
      diff = now.getTime() - date.getTime();
      postfix = " ago";
    } else {
      fsb.append("in ");
      diff = date.getTime() - now.getTime();
    }
    // Integer division truncates. 119,999 ms is 119 s, giving "119 seconds ago", and 7,199 s is
    // 119 minutes.
    final long sec = diff / 1000;
    //if was less than 1 sec, don't need second time step
    if (sec == 0) {
      // Differences under 1000 ms in either direction give a plain "now", without the "in "
      // prefix.
      return "now";
    }
    if (sec < SEC_LIMIT) {
      composeString(fsb, sec, " second", postfix);
      return fsb.toString();
    }
    final long minutes = sec / SECS_PER_MINUTE;

    if (minutes < MIN_LIMIT) {
      composeString(fsb, minutes, " minute", postfix);
      return fsb.toString();
    }
    final long hours = minutes / MINUTES_PER_HOUR;

    if (hours < HOUR_LIMIT) {
      composeString(fsb, hours, " hour", postfix);
      return fsb.toString();
    }
    final long days = hours / HOURS_PER_DAY;
    composeString(fsb, days, " day", postfix);
    return fsb.toString();
  }

  /**
   * Formats Date as a US-style day string.
   *
   * @param date to transform
   * @return formatted string
   */
  public static String formatUsDay(Date date) {
    return DateUtil.formatUsDay(date);
  }

  /**
   * Formats Date as a US-style date string.
   *
   * @param date to transform
   * @return formatted string
   */
  public static String formatUsDate(Date date) {
    return DateUtil.formatUsDate(date);
  }
}
