/*
 * Image view for one ad that reports a show when it attaches to a window and a click when
 * reportClick is called. Each report goes to both NativeAdManager and the callback. Each report
 * happens at most once per attachment, and detaching re-arms both, so a recycled view can report
 * again. Nothing is reported without a callback, and promptApp is passed on as it stands, so it
 * should be set before the view attaches.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AdImageView extends AppCompatImageView {
    public interface AdCallback {

        void onAdShown(NativeAdsConfig.AdAppEntry app);

        void onAdClicked(NativeAdsConfig.AdAppEntry app);

    }

    public AdCallback callback;
    public NativeAdsConfig.AdAppEntry promptApp;

    public boolean clickReady = true;
    public boolean showReady = true;
    public long lastShowTime;

    public AdImageView(Context context) {
        super(context);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void setPromptApp(NativeAdsConfig.AdAppEntry promptApp) {
        this.promptApp = promptApp;
    }

    public void reportClick() {
        if (clickReady && callback != null) {
            // The flag is cleared before reporting, so repeated taps while attached count as one
            // click.
            clickReady = false;
            NativeAdManager.reportClick(promptApp);
            callback.onAdClicked(promptApp);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Nothing is reported without a callback. A re-attach within 1000 ms of the last reported
        // show is not counted, and lastShowTime only moves when a show is reported.
        if (showReady && callback != null && SystemClock.elapsedRealtime() - lastShowTime > 1000) {
            showReady = false;
            lastShowTime = SystemClock.elapsedRealtime();
            NativeAdManager.reportShow(promptApp);
            callback.onAdShown(promptApp);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both flags are re-armed here, so the next attachment can report a show again, subject to
        // the 1000 ms gap.
        clickReady = true;
        showReady = true;
    }
}
