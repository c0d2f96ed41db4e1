/*
 * Declares the binding id all as 0, which DataBinderMapperImpl resolves to the name "_all".
 */
package com.calsalio.agriculture;

public class BR {
  public static final int all = 0;
}
