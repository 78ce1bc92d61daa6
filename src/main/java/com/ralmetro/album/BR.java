/*
 * Holds fixed integer ids for four binding names, numbered 0 to 3, with _all first.
 */
package com.ralmetro.album;

public class BR {
  public static final int _all = 0;
  public static final int click = 1;
  public static final int data = 2;
  public static final int model = 3;
}
