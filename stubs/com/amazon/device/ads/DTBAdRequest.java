// Stand-in for Amazon APS's bid request (not served): keeps its sizes; with no Amazon service here no bid comes back (no fill).
package com.amazon.device.ads;

public final class DTBAdRequest {
    public DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    /**
     * The APS loadAd sends the request and reports to the callback.
     */
    public void loadAd(DTBAdCallback callback) {
    }
}
