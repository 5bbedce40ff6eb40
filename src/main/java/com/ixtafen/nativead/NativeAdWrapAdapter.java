/*
 * Wraps another RecyclerView adapter and mixes ad rows into its list. populateAds picks ad
 * positions with seeded random gaps and stores them in adsByPosition and adViewTypes. initItems
 * turns those and the wrapped item count into the row list and the positionOffsets table that maps
 * a row back to a wrapped position. dispatchChanges diffs the old and new rows into change
 * notifications. Each callback is routed by row kind: wrapped rows go to the wrapped adapter at
 * the translated position, and ad rows are inflated from itemLayoutRes and bound as AdViewHolder.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import adutil.AdDiffCallback;
import adutil.AdItem;
import common.AdLog;
import common.IntentFactory;

public final class NativeAdWrapAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Lets callers take over binding of an ad row. A true result skips the default binding,
     * including hideAds.
     */
    public interface BindInterceptor {

        /**
         * @return true if not bind
         */
        boolean onBind(@NonNull AdViewHolder holder, int position);
    }

    /**
     * When adEnabled is false, initItems emits no ad rows and toWrappedPosition returns its input.
     * hideAds binds ad rows as GONE, and evenOnly drops the last ad when an odd number were
     * placed.
     */
    public boolean adEnabled, hidden, hideAds, evenOnly;
    /**
     * ready records that wrappedObserver is registered, so re-attaching does not register it
     * twice. sharedInflater uses the parent's inflater instead of a clone with the AdImageView
     * factory. fillAds is passed to bind as fillParent.
     */
    public boolean ready, sharedInflater, fillAds;
    public int adOffset, itemLayoutRes;
    public RecyclerView recyclerView;
    public AdDiffCallback diffCallback;
    public RecyclerView.Adapter<VH> wrappedAdapter;
    public List<AdItem> items;
    public RecyclerView.LayoutParams itemLayoutParams;
    public LayoutInflater inflater;
    public BindInterceptor bindInterceptor;
    public View.OnClickListener clickListener;

    /**
     * populateAds seeds its Random with this each time, so the same seed and config give the same
     * ad positions.
     */
    public long seed;
    /**
     * positionOffsets[i] is the number of ad rows at or before row i.
     */
    public int[] positionOffsets;
    public SparseArray<NativeAdsConfig.AdAppEntry> adsByPosition;
    public SparseIntArray adViewTypes;

    public List<NativeAdsConfig.AdAppEntry> ads;
    public NativeAdManager adManager;
    public NativeAdsConfig.PlacementConfig adConfig;

    /**
     * The row position and the ad waiting to replace the one there, as set by the AdViewHolder
     * click handler.
     */
    public Pair<Integer, NativeAdsConfig.AdAppEntry> pendingNext;
    /**
     * A populateAds call parked until the wrapped adapter has more items than the placement
     * offset.
     */
    public Runnable pendingUpdate;
    /**
     * Passed to the config parse as its nonSquare choice of images.
     */
    public boolean nonSquareImages;

    /**
     * Any change of the wrapped items rebuilds the rows, then runs a parked populateAds.
     */
    public final RecyclerView.AdapterDataObserver wrappedObserver = new RecyclerView.AdapterDataObserver() {
        @Override public void onChanged() {
            // The parked update is taken and cleared before it runs, so if it parks itself again
            // the new Runnable is kept.
            Runnable update = pendingUpdate;
            pendingUpdate = null;
            initItems();
            // Ad positions are not recomputed here, so ads keep their row indices while wrapped
            // items shift around them.
            notifyDataSetChanged();
            if (update != null) update.run();
        }
        @Override public void onItemRangeChanged(int start, int count) { onChanged(); }
        @Override public void onItemRangeInserted(int start, int count) { onChanged(); }
        @Override public void onItemRangeRemoved(int start, int count) { onChanged(); }
        @Override public void onItemRangeMoved(int from, int to, int count) { onChanged(); }
    };

    /**
     * Ad rows are inflated from itemLayoutRes and bound with manager.
     */
    public NativeAdWrapAdapter(NativeAdManager manager, RecyclerView.Adapter<VH> wrapped, int itemLayoutRes) {
        adManager = manager;
        wrappedAdapter = wrapped;
        this.itemLayoutRes = itemLayoutRes;
        adEnabled = true;
        adsByPosition = new SparseArray<>();
        adViewTypes = new SparseIntArray();
        diffCallback = new AdDiffCallback();
        // The super call is used because the override below throws on false and ignores true.
        super.setHasStableIds(true);
        initItems();
    }

    public final int offsetFor(int[] offsets, int position) {
        // Gives 0 for a null table or a negative position, and reuses the last entry past the end.
        // With offsets {0,1,1,2}, position 6 gives 2.
        return offsets == null || position < 0 ? 0 : offsets.length > position ?
                offsets[position] : offsets[offsets.length - 1];
    }

    /**
     * A pending ad or populate belongs to the placement being replaced, so both are dropped.
     */
    public final void clearAds() {
        // Both pending fields are dropped before the diff dispatch.
        pendingNext = null;
        pendingUpdate = null;
    }

    public void notifyAdChange(String url) {
        if (!adEnabled || recyclerView == null) return;
        AdLog.log("notifyAdChange " + url);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // rangeStart is the lower bound and rangeEnd the upper bound. They
        // cover the whole list unless a LinearLayoutManager narrows them, e.g. visible 10..15
        // becomes 9..16. notifyAdItemChanged does not use the range.
        int rangeEnd = getItemCount() - 1;
        int rangeStart = 0;

        if (layoutManager instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int end = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            rangeStart = Math.max(0, first - 1);
            rangeEnd = Math.min(getItemCount() - 1, end + 1);
        }

        // Each ad row whose image URL equals the given URL is redrawn. After that, a pending next
        // ad with that URL is put at its row, redrawn and cleared.
        for (int i = 0; i < adsByPosition.size(); i++) {
            NativeAdsConfig.AdAppEntry app = adsByPosition.valueAt(i);
            if (app.imageUrl.equals(url)) {
                notifyAdItemChanged(adsByPosition.keyAt(i), rangeStart, rangeEnd);
                AdLog.log("notifyItemChanged " + url + " " + adsByPosition.keyAt(i));
            }
        }
        if (pendingNext != null && pendingNext.second.imageUrl.equals(url)) {
            AdLog.log("pendingNextApp set " + pendingNext.first);
            adsByPosition.put(pendingNext.first, pendingNext.second);
            notifyAdItemChanged(pendingNext.first, rangeStart, rangeEnd);
            pendingNext = null;
        }
    }

    public void notifyAdItemChanged(int position, int start, int end) {
        notifyItemChanged(position);
    }

    public void notifyPendingUpdate() {
        // Unlike notifyAdChange, this puts the pending ad in place without waiting for its image
        // URL to match.
        if (pendingNext != null) {
            AdLog.log("notifyPendingUpdate " + pendingNext.second.pkg);
            adsByPosition.put(pendingNext.first, pendingNext.second);
            notifyItemChanged(pendingNext.first);
            pendingNext = null;
        }
    }

    public int toWrappedPosition(int position) {
        // With offsets {0,1,1,2}, row 2 maps to wrapped position 2 - 1 = 1.
        return adEnabled ? position - offsetFor(positionOffsets, position) : position;
    }

    public final void dispatchChanges() {
        // The diff compares the old and new lists that initItems handed to diffCallback, so
        // initItems must run before this.
        clearAds();
        DiffUtil.calculateDiff(diffCallback)
                .dispatchUpdatesTo(this);
    }

    public void populateAds(List<NativeAdsConfig.AdAppEntry> data, NativeAdsConfig.PlacementConfig cfg) {
        // Empty data leaves the current ads in place. If the wrapped list has no more items than
        // cfg.offset, the call is parked and retried by wrappedObserver on the next data change; a
        // later park replaces an earlier one.
        if (data.isEmpty()) return;
        if (wrappedAdapter.getItemCount() <= cfg.offset) {
            pendingUpdate = new Runnable() {
                @Override
                public void run() {
                    populateAds(data, cfg);
                }
            };
            return;
        }
        this.ads = data;
        this.adConfig = cfg;

        adsByPosition.clear();
        adViewTypes.clear();

        // The first ad goes at offset + adOffset. Each next one is that position plus a
        // random double in [0,1) mapped onto interval..interval2.
        int position = cfg.offset + adOffset;
        Random rnd = new Random(seed);
        int index = 0, newPosition;
        // last position that received an ad
        int lastPosition = 0;

        // Ad positions are compared with the wrapped count, not the combined row count. With 2
        // ads, repeat off and 10 wrapped items, an ad goes at the start position, a second one
        // after one gap if that is still below 10, and then the loop stops. With repeat on, the
        // index wraps to 0 and ads cycle until a position reaches the count.
        while (position < wrappedAdapter.getItemCount()) {
            lastPosition = position;
            adsByPosition.put(position, data.get(index++));
            // 682497392 is the view type of ad items
            adViewTypes.put(position, 682497392);

            newPosition = position + IntentFactory.mapRange(rnd.nextDouble(), 0, 1, cfg.interval, cfg.interval2);

            if (index < data.size()) {
                position = newPosition;
            } else if (cfg.repeat) {
                index = 0;
                position = newPosition;
            } else {
                break;
            }
        }

        // With 3 ads placed, the one at lastPosition is removed, leaving 2.
        if (evenOnly && adsByPosition.size() % 2 != 0) {
            adsByPosition.remove(lastPosition);
            adViewTypes.removeAt(adViewTypes.indexOfKey(lastPosition));
        }

        initItems();
        dispatchChanges();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView attachedView) {
        recyclerView = attachedView;
        // Initialisation and observer registration happen only on the first attach. Later attaches
        // only update recyclerView and forward the call.
        if (!ready) {
            initItems();
            wrappedAdapter.registerAdapterDataObserver(wrappedObserver);
            ready = true;
        }

        wrappedAdapter.onAttachedToRecyclerView(attachedView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // Wrapped rows get their payloads, while ad rows ignore them and are fully rebound.
        if (!items.get(position).isAd) {
            wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position), payloads);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 682497392) {
            // The inflater is created on the first ad row and reused. The cloned one carries a
            // Factory2 that builds an AdImageView for an ImageView tag with id native_ad_image. It
            // returns null for everything else, so normal inflation handles other views. Only the
            // bare tag name "ImageView" matches.
            if (inflater == null) {
                if (sharedInflater) {
                    inflater = LayoutInflater.from(parent.getContext());
                } else {
                    inflater = LayoutInflater.from(parent.getContext()).cloneInContext(parent.getContext());
                    inflater.setFactory2(new LayoutInflater.Factory2() {
                        @Override
                        public View onCreateView(String name, Context context, AttributeSet attrs) {
                            return null;
                        }

                        @Override
                        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                            if (ImageView.class.getSimpleName().equals(name)) {
                                // Reads android:id from the XML attributes, giving -1 when it is
                                // absent.
                                TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.id});
                                int id = array.getResourceId(0, -1);
                                array.recycle();
                                if (id == R.id.native_ad_image) {
                                    return new AdImageView(context, attrs);
                                }
                            }
                            return null;
                        }
                    });
                }
            }
            View view = inflater.inflate(itemLayoutRes, parent, false);
            // A new LinearLayout.LayoutParams is made for each row, so rows do not share one
            // params instance.
            if (itemLayoutParams != null) view.setLayoutParams(new LinearLayout.LayoutParams(itemLayoutParams));
            return (VH) new AdViewHolder(view);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView detachedView) {
        recyclerView = null;
        wrappedAdapter.onDetachedFromRecyclerView(detachedView);
    }

    @Override
    public boolean onFailedToRecycleView(VH vh) {
        // Ad holders get the default adapter behaviour. Every other holder belongs to the wrapped
        // adapter and is forwarded to it.
        if (!(vh instanceof AdViewHolder)) {
            return wrappedAdapter.onFailedToRecycleView(vh);
        } else {
            return super.onFailedToRecycleView(vh);
        }
    }

    @Override
    public void onViewAttachedToWindow(VH vh) {
        if (!(vh instanceof AdViewHolder)) {
            wrappedAdapter.onViewAttachedToWindow(vh);
        } else {
            super.onViewAttachedToWindow(vh);
        }
    }

    @Override
    public void onViewDetachedFromWindow(VH vh) {
        if (!(vh instanceof AdViewHolder)) {
            wrappedAdapter.onViewDetachedFromWindow(vh);
        } else {
            super.onViewDetachedFromWindow(vh);
        }
    }

    @Override
    public void onViewRecycled(VH vh) {
        if (!(vh instanceof AdViewHolder)) {
            wrappedAdapter.onViewRecycled(vh);
        } else {
            super.onViewRecycled(vh);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // Visibility is reset first because a recycled holder may have been hidden as an ad row
        // under hideAds.
        holder.itemView.setVisibility(View.VISIBLE);
        if (!items.get(position).isAd) {
            wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
        } else {
            AdViewHolder viewHolder = (AdViewHolder) holder;
            if (bindInterceptor == null || !bindInterceptor.onBind(viewHolder, position)) {
                if (hideAds) holder.itemView.setVisibility(View.GONE);
                else {
                    viewHolder.bind(this, adsByPosition.get(position), adManager, fillAds);
                }
            }
        }
    }

    /**
     * Rows are the wrapped items with ad rows at the positions in adViewTypes (none while adEnabled
     * is false); positionOffsets[i] counts the ad rows up to row i. The old and new rows go to
     * the diff callback. Wrapped rows keep the wrapped adapter's stable id, else its position.
     */
    public final void initItems() {
        int count = wrappedAdapter.getItemCount();
        boolean stableIds = wrappedAdapter.hasStableIds();
        List<AdItem> newItems = new ArrayList<>();
        int[] offsets = new int[count + adViewTypes.size()];
        int ads = 0;
        // The loop runs until all wrapped rows are emitted, so ad keys past that point are
        // skipped. With 3 wrapped items and ads at 1 and 3, the rows are W0, ad, W1, ad, W2 and
        // the offsets are {0,1,1,2,2}.
        for (int i = 0; i - ads < count; i++) {
            int index = adViewTypes.indexOfKey(i);
            if (adEnabled && index >= 0) {
                ads++;
                // Ad ids are -2 minus the row index, one per row position; row 3 gets -5.
                newItems.add(new AdItem(-2L - i, true, adViewTypes.valueAt(index), adsByPosition.get(i)));
            } else {
                int pos = i - ads;
                newItems.add(new AdItem(stableIds ? wrappedAdapter.getItemId(pos) : pos, false,
                        wrappedAdapter.getItemViewType(pos), null));
            }
            offsets[i] = ads;
        }
        positionOffsets = Arrays.copyOf(offsets, newItems.size());
        // On the first call there is no previous row list, so the callback's current newItems is
        // used as the old side.
        diffCallback.oldItems = items == null ? diffCallback.newItems : items;
        diffCallback.newItems = newItems;
        items = newItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Stable ids are always on: true is accepted without effect and false throws.
        if (!hasStableIds) {
            throw new RuntimeException("RecyclerViewInjectorAdapter has always stable ids and it can't be changed");
        }
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
    }
}
