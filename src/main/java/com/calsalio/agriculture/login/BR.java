/*
 * Holds binding id 0, which the mapper's lookup turns into "_all".
 */
package com.calsalio.agriculture.login;

public class BR {
  public static final int ALL = 0;
}
