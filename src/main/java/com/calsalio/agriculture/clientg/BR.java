/*
 * Holds the binding id 0, which DataBinderMapperImpl maps to "_all".
 */
package com.calsalio.agriculture.clientg;

public class BR {
  public static final int ALL = 0;
}
