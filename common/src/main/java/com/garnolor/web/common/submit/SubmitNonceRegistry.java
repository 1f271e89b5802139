package com.garnolor.web.common.submit;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The registry that stores submit nonce values. The value is bound to a
 * session and NOT to request view.
 * 
 */
public class SubmitNonceRegistry implements Serializable {
  /** Version id for serializable. */
  private static final long serialVersionUID = -6981064463324846509L;
  /** The key under which the nonce registry is stored in the session. */
  public static final String SESSION_KEY = SubmitNonceRegistry.class.getName();
  /** Name of the hidden parameter that carries the newly generated nonce. */
  public static final String PARAMETER_NAME = "submitNonce";
  
  /** The threshold at which the cleanup is triggered. */
  private static final int CLEANUP_THRESHOLD = 32;
  
  /** Flag that disables the whole verification (e.g., for tests). */
  private static boolean disabled = false;

  /** The timeout at which the calls are considered forgotten, in milliseconds. */
  private long cleanupTimeout = 3 * 60 * 1000;

  /** The seed used for composing the nonces. */
  private int seed;
  
  /** The random generator. */
  private final Random rnd = new SecureRandom();
  
  /**
   * The map that stores the values of all known nonces, along with their
   * touch timestamp. Maps from nonce-id-string to nonce value.
   */
  private Map<String, NonceItem> nonceMap = new HashMap<String, NonceItem>();

  /**
   * Create a new nonce holder, with the generation seed taken from the current
   * time.
   */
  public SubmitNonceRegistry() {
    // Only the low 32 bits of the time are kept. The seed is then incremented once per generated
    // nonce.
    this.seed = (int) System.currentTimeMillis();
  }

  /**
   * Lookup (or create and register) the nonce registry for the session of the
   * given request.
   * 
   * @param request
   *          the http-request.
   * @return the nonce registry.
   * @see #lookup(HttpSession)
   */
  public static SubmitNonceRegistry lookup(HttpServletRequest request) {
    return lookup(request.getSession());
  }

  /**
   * Lookup (or create and register) the nonce registry for the given session.
   * 
   * @param session
   *          the session in which the registry should be located.
   * @return the nonce registry.
   */
  public static SubmitNonceRegistry lookup(HttpSession session) {
    // Checked again under the session lock so that concurrent first requests end up sharing one
    // registry.
    SubmitNonceRegistry ret = (SubmitNonceRegistry) session.getAttribute(SESSION_KEY);
    if (ret == null) {
      synchronized (session) {
        ret = (SubmitNonceRegistry) session.getAttribute(SESSION_KEY);
        if (ret == null) {
          ret = new SubmitNonceRegistry();
          session.setAttribute(SESSION_KEY, ret);
        }
      }
    }
    return ret;
  }

  /**
   * Create a new submit nonce and return it. Used e.g. from the JSP tag to add
   * the nonce to the form.
   * 
   * @return the newly generated nonce.
   */
  public String newNonce() {
    // No nonce is stored in this mode, and isValidNonce accepts any value while disabled.
    if (disabled) {
      // do NOT generate the nonces.
      return "none:none";
    }
    // Cleanup runs before the new nonce is stored. Fresh entries are never dropped, so the map may
    // grow past the threshold.
    maybeCleanup();

    String nonce;
    // Generation and registration happen under one lock, so a nonce is stored as soon as it
    // exists.
    synchronized (nonceMap) {
      nonce = generateNonce();
      String key = nonceKey(nonce);
      nonceMap.put(key, new NonceItem(nonce));
    }
    return nonce;
  }

  /**
   * Verify that the given client request is "valid" (the nonce is correct).
   * 
   * @param req
   *          the servlet request
   * @return true iff the request is valid.
   */
  public boolean isValidRequest(HttpServletRequest req) {
    // A missing parameter gives null, which matches no nonce made by newNonce.
    return isValidNonce(req.getParameter(PARAMETER_NAME), true);
  }

  /**
   * Verify that the given nonce is valid, and invalidate it (so that any next
   * checks fail).
   * 
   * @param nonce
   *          the nonce to verify
   * @return true iff the given nonce was valid and known.
   */
  public boolean isValidNonce(String nonce) {
    return isValidNonce(nonce, true);
  }

  /**
   * Verify that the given nonce is valid.
   * 
   * @param nonce
   *          the nonce to verify
   * @param remove
   *          if true, remove the values immediately, otherwise touch it.
   * @return true iff the nonce is valid.
   */
  public boolean isValidNonce(String nonce, boolean remove) {
    if (disabled) {
      return true;
    }

    synchronized (nonceMap) {
      String key = nonceKey(nonce);
      NonceItem ni = nonceMap.get(key);
      if (ni == null) {
        return false;
      }

      // Since nonceKey returns the value itself, a found item always matches here. The check only
      // matters if keys stop being the full value.
      if (ni.fullString.equals(nonce)) {
        // we have verified
        if (remove) {
          // Removal makes a nonce single-use, so a second submit of the same form fails.
          nonceMap.remove(key);
        } else {
          // Math.max keeps the touch time from moving backwards if the clock steps back.
          ni.lastTouchTime = Math.max(ni.lastTouchTime, System.currentTimeMillis());
        }
        return true;
      }

      return false;
    }
  }

  /**
   * Remove any occurrence of the given nonce.
   * 
   * @param nonce
   *          the nonce to remove
   */
  public void invalidateNonce(String nonce) {
    if (disabled) {
      return;
    }

    synchronized (nonceMap) {
      String key = nonceKey(nonce);
      nonceMap.remove(key);
    }
  }

  /**
   * Add the given old nonce to the nonce map. If the nonce is already in the
   * map, it is only touched.
   * 
   * @param oldNonce
   *          the nonce to add.
   */
  public void addNonce(String oldNonce) {
    if (disabled) {
      return;
    }

    synchronized (nonceMap) {
      String key = nonceKey(oldNonce);
      NonceItem ni = nonceMap.get(key);
      if (ni != null) {
        ni.lastTouchTime = Math.max(ni.lastTouchTime, System.currentTimeMillis());
        return;
      }

      ni = new NonceItem(oldNonce);
      nonceMap.put(key, ni);
    }
  }

  /**
   * Touch the nonces in the given array.
   * 
   * @param nonces
   *          the nonces, from which the keys should be computed and
   *          corresponding values touched.
   */
  public void touchNonces(String[] nonces) {
    if (disabled) {
      return;
    }

    // An empty array returns early. A null array throws a NullPointerException.
    if (nonces.length == 0) {
      return;
    }
    long now = System.currentTimeMillis();
    synchronized (nonceMap) {
      for (String nonceValue : nonces) {
        NonceItem ni = nonceMap.get(nonceKey(nonceValue));
        if (ni != null) {
          ni.lastTouchTime = Math.max(ni.lastTouchTime, now);
        }
      }
    }
  }

  /**
   * Given a nonce, return its unique key.
   * 
   * @param nonceValue
   *          the nonce value
   * @return the nonce key.
   */
  private String nonceKey(String nonceValue) {
    // the whole nonce value serves as its key.
    return nonceValue;
  }

  /** If there are too many items, cleanup the ones that are too old. */
  private void maybeCleanup() {
    synchronized (nonceMap) {
      // Below 32 entries nothing is dropped, however old the entries are.
      if (nonceMap.size() < CLEANUP_THRESHOLD) {
        return;
      }

      // trash 'em!
      long timeout = System.currentTimeMillis() - cleanupTimeout;
      // Entries untouched for longer than cleanupTimeout (180000 ms) are dropped. At now =
      // 1,000,000 ms, anything last touched before 820,000 ms goes.
      Iterator<Map.Entry<String, NonceItem>> it = nonceMap.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<String, NonceItem> ent = it.next();
        if (ent.getValue().lastTouchTime < timeout) {
          it.remove();
        }
      }
    }
  }

  /**
   * The item in the nonce map.
   * 
   */
  private static class NonceItem implements Serializable {
    /** Version id for serializable. */
    private static final long serialVersionUID = 3860236611741757502L;
    /** The full string value of the nonce. */
    private String fullString;
    /** Time when the nonce was last touched. */
    private long lastTouchTime;

    /**
     * Construct the nonce item, and touch it right away.
     * 
     * @param nonce
     *          the nonce to store.
     */
    public NonceItem(String nonce) {
      this.fullString = nonce;
      this.lastTouchTime = System.currentTimeMillis();
    }

  }

  /**
   * Generate and return the new submit nonce.
   * 
   * @return the nonce string.
   */
  private String generateNonce() {
    // The lock is reentrant, so calling this from newNonce while already holding it is fine.
    synchronized (nonceMap) {
      // The nonce is 24 hex digits: counter, time and random, 8 digits each. For example, seed
      // 0x10 gives a first field of "00000011".
      return toHexStr(++seed) + toHexStr((int) System.currentTimeMillis()) + toHexStr(rnd.nextInt());
    }
  }

  /**
   * Convert the given int value to a string in hex format, base 16 (and
   * zero-padded to 8 digits).
   * 
   * @param n
   *          the value to convert.
   * @return the corresponding string.
   */
  private String toHexStr(int n) {
    // Masking treats the int as unsigned, so -1 gives "ffffffff" rather than a minus sign. 255
    // gives "ff", padded to "000000ff".
    long l = n & 0xFFFFFFFFL;
    String s = Long.toHexString(l);
    if (s.length() < 8) {
      s = StringUtil.replicate("0", 8 - s.length()) + s;
    }
    return s;
  }

  /**
   * True if the verification should be disabled and all calls considered valid.
   * 
   * @return true if the verification should be disabled.
   */
  public static boolean isDisabled() {
    return disabled;
  }

  /**
   * Set the flag that decides whether the verification should be disabled.
   * 
   * @param disabled
   *          set to true to disable the verification
   */
  public static void setDisabled(boolean disabled) {
    // The flag is static, so it applies to every registry in every session.
    SubmitNonceRegistry.disabled = disabled;
  }

}
