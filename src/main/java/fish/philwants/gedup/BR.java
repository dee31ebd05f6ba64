/*
 * Gives each binding variable name an integer ID, 0 to 13 in alphabetical order; each value
 * indexes the same name in DataBinderMapper's table, so viewModel is 12 both ways.
 */
package fish.philwants.gedup;

public class BR {
  public static final int _all = 0;

  public static final int amPm = 1;

  public static final int dateString = 2;

  public static final int enabled = 3;

  public static final int friEnabled = 4;

  public static final int monEnabled = 5;

  public static final int satEnabled = 6;

  public static final int sunEnabled = 7;

  public static final int thuEnabled = 8;

  public static final int time = 9;

  public static final int timeOneTime = 10;

  public static final int tueEnabled = 11;

  public static final int viewModel = 12;

  public static final int wedEnabled = 13;
}
