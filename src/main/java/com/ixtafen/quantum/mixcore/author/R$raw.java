/*
 * Holds raw resource IDs with type byte 0x12 and entry indices 0 through 2.
 */
package com.ixtafen.quantum.mixcore.author;

public final class R$raw {
  private R$raw() {}

  public static final int firebase_common_keep = 0x7f120000;
  public static final int html_player_vast = 0x7f120001;
  public static final int omsdk_v_1_0 = 0x7f120002;
}
