/*
 * Gives each name a fixed int constant, from _all at 0 through vm at 8, each one higher than the
 * last.
 */
package com.braronia.photo.editor;

public class BR {
  public static final int _all = 0;

  public static final int adapter = 1;

  public static final int bottomMenu = 2;

  public static final int dynamicValue = 3;

  public static final int filterImage = 4;

  public static final int galleryImage = 5;

  public static final int inAppProduct = 6;

  public static final int inAppProductHasBadge = 7;

  public static final int vm = 8;
}
