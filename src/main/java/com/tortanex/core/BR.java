/*
 * Data binding variable ids for this module; ALL, with value 0, is the only one.
 */
package com.tortanex.core;

public class BR {
  public static final int ALL = 0;
}
