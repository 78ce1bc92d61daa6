package com.obtara.common;

/**
 * Binding variable ids of com.obtara.common; the same ids as the other modules' BR classes.
 */
public class BR {
  public static final int _all = 0;

  public static final int click = 1;

  public static final int data = 2;

  public static final int model = 3;
}
