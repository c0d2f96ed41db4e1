/*
 * Holds binding-variable id 0, which the mapper names "_all".
 */
package com.cyralio.base;

public class BR {
  public static final int all = 0;
}
