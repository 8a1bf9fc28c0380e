/*
 * Holds the app's custom permission name as a string constant.
 */
package cn.lanberen.living;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "cn.lanberen.living.permission.JPUSH_MESSAGE";
  }
}
