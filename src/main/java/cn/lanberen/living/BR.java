/*
 * Integer ids for bindable property names, numbered in alphabetical order from _all at 0 to status
 * at 9.
 */
package cn.lanberen.living;

public class BR {
  public static final int _all = 0;

  public static final int entity = 1;

  public static final int getNewMsg = 2;

  public static final int isHideDivider = 3;

  public static final int nickName = 4;

  public static final int noRemind = 5;

  public static final int online = 6;

  public static final int position = 7;

  public static final int read = 8;

  public static final int status = 9;
}
