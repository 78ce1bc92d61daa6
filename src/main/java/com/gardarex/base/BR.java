/*
 * Ids of the bindable variables that this module's binding classes set.
 */
package com.gardarex.base;

public class BR {
  public static final int _all = 0;

  public static final int click = 1;

  public static final int data = 2;

  public static final int model = 3;
}
