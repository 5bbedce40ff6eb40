// Stand-in for Amazon APS's DTBAdNetworkInfo (not served): names the mediating network.
package com.amazon.device.ads;

public final class DTBAdNetworkInfo {
    public final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }
}
