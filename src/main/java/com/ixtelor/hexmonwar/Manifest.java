/*
 * Holds the C2D_MESSAGE permission name as a string constant for other code to reference.
 */
package com.ixtelor.hexmonwar;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ixtelor.hexmonwar.permission.C2D_MESSAGE";
  }
}
