/*
 * Exposes a permission name string as a constant usable from code.
 */
package fish.philwants.gedup;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "fish.philwants.gedup.permission.C2D_MESSAGE";
  }
}
