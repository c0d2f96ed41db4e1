/*
 * Holds this module's single data-binding id constant, ALL, with value 0.
 */
package com.calsalio.agriculture.message;

public class BR {
  public static final int ALL = 0;
}
