/*
 * Declares a custom permission name as a static string constant.
 */
package cn.zendalin.evaluate;

public final class Manifest {
  public static final class permission {
    public static final String GetuiService="getui.permission.GetuiService";
  }
}
