/*
 * Gives the single menu resource an int ID for menu inflation.
 */
package com.ixtafen.quantum.mixcore.max.adapters;

public final class R$menu {
    public static final int mediation_debugger_activity_menu = 0x7f0f0000;

    private R$menu() {
    }
}
