/*
 * Exposes one permission name string as a constant under a nested permission class.
 */
package com.callevex.manga;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.callevex.manga.permission.C2D_MESSAGE";
  }
}
