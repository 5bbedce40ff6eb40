/*
 * Holds int IDs of raw resource files, which Resources.openRawResource can read as byte streams.
 */
package com.ixtafen.quantum.mixcore.max.adapters;

public final class R$raw {
    public static final int firebase_common_keep = 0x7f120000;
    public static final int html_player_vast = 0x7f120001;
    public static final int omsdk_v_1_0 = 0x7f120002;

    private R$raw() {
    }
}
