/*
 * Holds the views of one ad row and binds an ad entry to them. The constructor makes sure the view
 * with id native_ad_image is an AdImageView, putting one in place of a plain ImageView if needed.
 * bind wires clicks, loads the image, sets the texts, and applies the entry's colours when
 * fillParent is true. A click resets the ad's weight, reports the click, and starts the ad's
 * intent if an activity resolves it. It then queues the next reserved ad for this row through the
 * adapter's pendingNext, and finally calls the adapter's own click listener.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.safedk.android.utils.Logger;

import java.util.List;

import common.AdLog;
import common.IntentFactory;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public static boolean cardSupported;
    static {
        try {
            cardSupported = true;
        } catch (Throwable ex) {
            cardSupported = false;
        }
    }

    public AdImageView adImage;
    public TextView titleView;
    public TextView briefView;

    public View backgroundView;
    public View buttonView;
    public boolean isCardView;

    public AdViewHolder(View itemView) {
        super(itemView);
        final int imageId = R.id.native_ad_image;
        ImageView imageView = itemView.findViewById(imageId);
        // An AdImageView inflated directly, such as one made by the adapter's inflater factory, is
        // used as is. A plain ImageView is replaced at the same child index with the same id,
        // scale type, padding, background and layout params, so layout and later lookups by id
        // still work.
        if (imageView instanceof AdImageView) {
            adImage = (AdImageView) imageView;
        } else {
            ViewGroup parent = (ViewGroup) imageView.getParent();
            int index = parent.indexOfChild(imageView);
            parent.removeView(imageView);
            adImage = new AdImageView(imageView.getContext());
            adImage.setId(imageId);
            adImage.setScaleType(imageView.getScaleType());
            adImage.setPadding(imageView.getPaddingLeft(), imageView.getPaddingTop()
                    , imageView.getPaddingRight(), imageView.getPaddingBottom());
            adImage.setBackground(imageView.getBackground());
            parent.addView(adImage, index, imageView.getLayoutParams());
        }
        if (adImage == null) throw new RuntimeException("miss native_ad_image");

        titleView = itemView.findViewById(R.id.native_ad_title);
        briefView = itemView.findViewById(R.id.native_ad_brief);
        backgroundView = itemView.findViewById(R.id.native_ad_background);
        buttonView = itemView.findViewById(R.id.native_ad_button);

        // isCardView stays false when there is no background view, so tint is used for it instead.
        if (cardSupported && backgroundView != null) {
            isCardView = backgroundView instanceof CardView;
        }
    }

    public void bind(final NativeAdWrapAdapter adapter, final NativeAdsConfig.AdAppEntry app, final NativeAdManager manager,
                     boolean fillParent) {
        adImage.setPromptApp(app);
        // The manager's statsUploader becomes the AdImageView callback, so show and click reports
        // reach it.
        adImage.setCallback(manager.statsUploader);

        View.OnClickListener clickListener = new View.OnClickListener() {
            // clicking stops the handler from running again while it is still working, for example
            // if the adapter's listener triggers another click synchronously. It is reset at the
            // end.
            private boolean clicking = false;

            @Override
            public void onClick(View v) {
                if (clicking) return;
                clicking = true;

                Context context = v.getContext();
                // A positive weight is set to 0 both on the entry and in the manager, keyed by
                // package name, so a clicked ad loses its weight.
                if (app.weight > 0) {
                    app.weight = 0;
                    manager.resetAdWeight(app.pkg);
                }

                adImage.reportClick();
                Intent intent;
                // With no link, the intent is built from the package and image URL; otherwise it
                // is built from the link. resolveActivity keeps an intent that no activity handles
                // from being started.
                if (TextUtils.isEmpty(app.link)) {
                    intent = IntentFactory.createAppIntent(context, app.pkg, app.imageUrl);
                } else {
                    intent = IntentFactory.createLinkIntent(context, app.link);
                }

                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    safedkStartActivity(context, intent);
                }

                // 切换下一个广告
                List<NativeAdsConfig.AdAppEntry> reserveAds = manager.adapterAds.get(adapter);
                // The adapter's shown count picks the next reserved ad by modulo and then goes up
                // by one. With 3 reserved ads and a count of 4, index 4 % 3 = 1 is chosen and the
                // count becomes 5. If that ad's image is cached, bindAdapter is called at once.
                // Otherwise the image is queued and the pair waits in pendingNext until
                // notifyAdChange sees its URL.
                if (reserveAds != null && !reserveAds.isEmpty()) {
                    int shownCount = manager.adapterShownCounts.get(adapter);
                    manager.adapterShownCounts.put(adapter, shownCount + 1);
                    int pos = getAdapterPosition();
                    NativeAdsConfig.AdAppEntry nextApp = reserveAds.get(shownCount % reserveAds.size());
                    AdLog.log("pending update " + nextApp.pkg);

                    adapter.pendingNext = Pair.create(pos, nextApp);
                    if (manager.isImageCached(nextApp.imageUrl)) {
                        manager.bindAdapter(adapter);
                    } else {
                        manager.enqueueDownload(nextApp.imageUrl);
                    }
                }

                // The adapter-wide listener runs last, after the ad's own handling and rotation.
                View.OnClickListener adapterListener = adapter.clickListener;
                if (adapterListener != null) {
                    adapterListener.onClick(v);
                }
                clicking =false;
            }
        };
        // The row and its button share one listener instance, and so one clicking guard.
        itemView.setOnClickListener(clickListener);
        if (buttonView != null) buttonView.setOnClickListener(clickListener);

        manager.loadImage(adImage, app.imageUrl);
        if (titleView != null) titleView.setText(app.title);
        if (briefView != null) briefView.setText(app.brief);
        // Without fillParent, the colours from the layout are left as they are.
        if (fillParent) {
            if (backgroundView != null) {
                if (isCardView) {
                    ((CardView) backgroundView).setCardBackgroundColor(app.bgColor);
                } else {
                    tint(backgroundView, app.bgColor);
                }
            }
            if (titleView != null) {
                titleView.setTextColor(app.titleColor);
            }
            if (briefView != null) {
                briefView.setTextColor(app.briefColor);
            }
            if (buttonView != null) {
                tint(buttonView, app.buttonColor);
            }
        }
    }

    /**
     * Mode.SRC_IN makes the filter color replace the drawable's colors within its shape. Views
     * without a background get a plain color instead.
     */
    public void tint(View view, int color) {
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            view.setBackground(drawable);
        } else {
            view.setBackgroundColor(color);
        }
    }

    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored. Otherwise it is started from the given context, which throws
        // if nothing handles it, so bind checks resolveActivity first.
        if (intent == null) {
            return;
        }
        
        context.startActivity(intent);
    }
}
