/*
 * Holds one shared, mutable set of ad ids that NativeAdsConfig.parse checks when deciding an app's
 * image source.
 */
package com.ixtafen.nativead;

import java.util.HashSet;
import java.util.Set;

public class AdsContentProvider {
    /**
     * Ad ids whose images ship with the app: such ads count as local (fileId "local").
     */
    public static final Set<String> localAdIds = new HashSet<>();
}
