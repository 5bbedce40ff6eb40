// Stand-in for Amazon APS's AdRegistration (not served): keeps the app id and settings it is given.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static AdRegistration instance;
    public static DTBAdNetworkInfo adNetworkInfo;
    public static String[] mraidVersions;
    public static MRAIDPolicy mraidPolicy;
    public final String appId;

    private AdRegistration(String appId) {
        this.appId = appId;
    }

    /**
     * Ignores the context, which APS's getInstance uses to start its SDK.
     */
    public static synchronized AdRegistration getInstance(String appId, Context context) {
        if (instance == null) {
            instance = new AdRegistration(appId);
        }
        return instance;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        adNetworkInfo = info;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }
}
