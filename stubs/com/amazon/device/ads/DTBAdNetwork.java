// Stand-in for Amazon APS's DTBAdNetwork (not served): the mediating network names used here.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    /**
     * Only MAX; the APS enum lists more networks.
     */
    MAX
}
