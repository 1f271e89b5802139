package com.garnolor.web.common.taglib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Functions for manipulating with strings and collections in the EL.
 * 
 */
public class Functions {

  /**
   * Return the second value if the first one is "empty". Otherwise return the
   * first one. "Empty" consists of null-string or empty string.
   * 
   * @param val1
   *          the first value.
   * @param val2
   *          the second value.
   * @return the first value, if it is non-empty, second otherwise.
   */
  public static String nvl(String val1, String val2) {
    // Only null and "" count as empty. A whitespace-only string is returned as it is.
    if (val1 == null || val1.length() <= 0) {
      return val2;
    }
    return val1;
  }

  /**
   * Simple condition - return the first value iff the condition is true, otherwise return the empty string.
   * 
   * @param condition
   *          the condition to evaluate
   * @param trueValue
   *          the value returned if the condition is true
   * @return the trueValue iff the condition is true, empty string otherwise
   */
  public static Object evalIf(boolean condition, Object trueValue) {
    return evalIf(condition, trueValue, "");
  }

  /**
   * Simple condition - return the first value iff the condition is true, otherwise return the second value.
   * 
   * @param condition
   *          the condition to evaluate
   * @param trueValue
   *          the value returned if the condition is true
   * @param falseValue
   *          the value returned if the condition is false
   * @return the trueValue iff the condition is true, falseValue otherwise.
   */
  public static Object evalIf(boolean condition, Object trueValue, Object falseValue) {
    if (condition) {
      return trueValue;
    }
    return falseValue;
  }
  
  /**
   * Return a reverted collection - order of its elements is reversed.
   * 
   * @param data
   *          the data to revert.
   * @return the data.
   */
  public static <T> Collection<T> reverse(Collection<T> data) {
    // The input is copied and left unchanged. A null collection throws a NullPointerException.
    List<T> ret = new ArrayList<T>(data);
    Collections.reverse(ret);
    return ret;
  }
  
  /**
   * Return the head of the collection, or null if the collection is empty.
   * 
   * @param data the data in a collection
   * @return the first element of the collection.
   */
  public static <T> T firstElement(Collection<T> data) {
    if (data == null || data.isEmpty()) {
      return null;
    }
    // Follows the collection's iteration order, which for a hash-based set is not defined.
    Iterator<T> it = data.iterator();
    if (it.hasNext()) {
      return it.next();
    } else {
      return null;
    }
  }
  
  /**
   * Return the tail of the collection, or null if the collection is empty.
   * 
   * @param data
   *          the data in a collection
   * @return the last element of the collection.
   */
  public static <T> T lastElement(Collection<T> data) {
    if (data == null || data.isEmpty()) {
      return null;
    }
    // Lists are read by index. Any other collection has to be walked to the end.
    if (data instanceof List) {
      // use the list.
      List<T> l = (List<T>) data;
      // NOTE: no need for empty check, we are sure that there is at least one element in the list.
      return l.get(l.size() - 1);
    }
    // we have to go one by one
    T ret = null;
    for (T t : data) {
      ret = t;
    }
    return ret;
  }
  
   /**
   * Shorten a string to the specified length, possibly with ellipsis 
   * @param value String value, which will be shortened
   * @param maxLen Maximal length of a string (including ellipsis)
   * @return Given string shortened to the specified length
   */
  public static String shorten(String value, int maxLen) {
    if (value == null) {
      return null;
    }
    if (value.length() <= maxLen) {
      return value;
    }
    // For maxLen below 3 the result is still 3 characters, so it can be longer than maxLen.
    if (maxLen < 3) {
      // no fit with ellipsis - only dots
      return "...";
    }
        
    // "hello world!" with maxLen 9 is cut to "hello ", trimmed to "hello", and returned as
    // "hello..." (8 characters). The result can be shorter than maxLen.
    String str = value.substring(0, maxLen - 3);
    // The loop can empty the string completely, leaving just "...".
    while (str.length() > 0 && Character.isWhitespace(str.charAt(str.length() - 1))) {
      // ignore any last spaces.
      str = str.substring(0, str.length() - 1);
    }
    return str + "...";
  }
}
