/*
 * Keeps one lazily created, process-wide registry of identity-switch listeners. Callers add and
 * remove listeners and read the list to notify them. Null and duplicate listeners are never
 * stored.
 */
package com.calsalio.agriculture.login.interf;

import java.util.ArrayList;
import java.util.List;

public class SwitchIdentityNotifyHelper {
  private static volatile SwitchIdentityNotifyHelper instance;

  /**
   * Double-checked locking on the volatile field creates the instance only once, even across
   * threads.
   */
  public static SwitchIdentityNotifyHelper getInstance() {
    if (instance == null) {
      synchronized (SwitchIdentityNotifyHelper.class) {
        if (instance == null) {
          instance = new SwitchIdentityNotifyHelper();
        }
      }
    }
    return instance;
  }

  private final List<SwitchIdentityListener> listeners;

  private SwitchIdentityNotifyHelper() {
    listeners = new ArrayList<>();
  }

  public void clearListeners() {
    listeners.clear();
  }

  /**
   * Returns the live list, so a caller's changes alter the registry itself.
   */
  public List<SwitchIdentityListener> getListeners() {
    return listeners;
  }

  public void addListener(SwitchIdentityListener listener) {
    if (listener == null) {
      return;
    }
    // contains uses equals, so an equal listener is kept at most once.
    if (listeners.contains(listener)) {
      return;
    }
    listeners.add(listener);
  }

  public void removeListener(SwitchIdentityListener listener) {
    listeners.remove(listener);
  }
}
