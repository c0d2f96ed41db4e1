/*
 * Holds the single binding variable id, all, with value 0.
 */
package com.calsalio.identify;

public class BR {
  public static final int all = 0;
}
