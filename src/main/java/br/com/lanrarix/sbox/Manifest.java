/*
 * Declares one permission-name string as a constant nested in a permission holder class.
 */
package br.com.lanrarix.sbox;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "br.com.lanrarix.sifiscal.permission.C2D_MESSAGE";
  }
}
