package com.ew.plugins.proguard;

/**
 * Holds generated XML resource IDs; the private constructor blocks instances.
 */
public final class R$xml {
    private R$xml() {}

    // aapt resource value: 0x7f160000
    public static final int ew_allow_all_network_security_config = 0x7f160000;
}
