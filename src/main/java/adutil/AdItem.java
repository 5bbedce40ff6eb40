/*
 * Immutable row record: a stable id for diffing, an ad flag, the adapter view type and the payload
 * object.
 */
package adutil;

/**
 * One row of NativeAdWrapAdapter: a wrapped item or an ad (content is then its ad entry).
 */
public class AdItem {
    public final long id;
    public final boolean isAd;
    public final int viewType;
    public final Object content;

    public AdItem(long id, boolean isAd, int viewType, Object content) {
        this.id = id;
        this.isAd = isAd;
        this.viewType = viewType;
        this.content = content;
    }
}
