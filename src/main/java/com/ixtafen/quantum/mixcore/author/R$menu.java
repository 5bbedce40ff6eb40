/*
 * Holds one menu resource ID, with 0x0f as its type byte.
 */
package com.ixtafen.quantum.mixcore.author;

public final class R$menu {
  private R$menu() {}

  public static final int mediation_debugger_activity_menu = 0x7f0f0000;
}
