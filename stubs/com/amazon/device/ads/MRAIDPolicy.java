// Stand-in for Amazon APS's MRAIDPolicy (not served): the policy used here.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    /**
     * Only CUSTOM; the APS enum has more policies.
     */
    CUSTOM
}
