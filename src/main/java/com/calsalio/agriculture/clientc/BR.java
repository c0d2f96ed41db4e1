/*
 * Data binding ids for this module; only the catch-all id 0 is defined.
 */
package com.calsalio.agriculture.clientc;

public class BR {
  public static final int all = 0;
}
