// Stand-in for Amazon APS's DTBAdSize (not served): a slot id with its size.
package com.amazon.device.ads;

public class DTBAdSize {
    public final int width;
    public final int height;
    public final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    public static final class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) {
            super(0, 0, slotUUID);
        }
    }
}
