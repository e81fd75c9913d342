package pl.k2.droidoaudioteka;

public final class Manifest {
  /**
   * Full permission name strings, each prefixed with the application package.
   */
  public static final class permission {
    /**
     * The permission name for receiving GCM messages.
     */
    public static final String C2D_MESSAGE = "pl.k2.droidoaudioteka.permission.C2D_MESSAGE";
    public static final String CONNECTION_PERMISSION = "pl.k2.droidoaudioteka.CONNECTION_PERMISSION";
  }
}
