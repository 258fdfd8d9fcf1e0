/*
 * Integer ids for bindable variables; _all (0) means every property.
 */
package com.taldarel.ptd;

public class BR {
  public static final int _all = 0;

  public static final int timerViewModel = 1;

  public static final int viewModel = 2;
}
