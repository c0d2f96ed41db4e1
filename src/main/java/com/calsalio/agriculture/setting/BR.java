/*
 * Holds data-binding property ids; the only one is the catch-all id _all, with value 0.
 */
package com.calsalio.agriculture.setting;

public class BR {
  public static final int _all = 0;
}
