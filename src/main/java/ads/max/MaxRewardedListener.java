/*
 * Creates one MAX rewarded ad on first use, reloads it after it is closed, and retries failed
 * loads after a delay that grows with each failure. showAd stores a RewardedCallbacks for each
 * show. The SDK callbacks below forward events to it and send each event to the adapter's
 * AdsListener as type 2. The ready and closed flags on that callback decide when it is cleared.
 */
package ads.max;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ixtafen.quantum.mixcore.core.MixCoreSession;
import com.ixtafen.quantum.mixcore.core.ResultCallback;
import com.ixtafen.quantum.mixcore.core.SimpleResultCallback;

import app.ui.AdUtils;
import app.ui.RewardedCallbacks;

public final class MaxRewardedListener implements MaxRewardedAdListener {
  public final MaxMediationAdapter adapter;
  public MaxRewardedAd rewardedAd;
  /**
   * Holds one pending show at a time, and each showAd replaces it. It is cleared on display
   * failure, or once both the reward and the close have arrived. A close without a reward leaves
   * it set until the next showAd.
   */
  public volatile RewardedCallbacks callback;

  /**
   * Counts load failures since the last successful load and sets the retry delay.
   */
  public int retryAttempt;

  public MaxRewardedListener(MaxMediationAdapter adapter) {
    this.adapter = adapter;
  }

  public boolean isAdReady(@NonNull MixCoreSession session, boolean preload) {
    // ensureRewardedAd is true only when it has just created the ad and started its first load.
    // Skipping preloadIfNeeded in that case avoids a second loadAd right after the first. After
    // this call, rewardedAd is never null.
    boolean ensured = ensureRewardedAd(session.getActivity());
    if (rewardedAd.isReady()) {
      return true;
    }
    if (preload && !ensured) {
      preloadIfNeeded();
    }
    return false;
  }

  public boolean showAd(@NonNull MixCoreSession session, @NonNull SimpleResultCallback simpleCallback, @Nullable ResultCallback resultCallback) {
    MaxRewardedAd.updateActivity(session.getActivity());
    if (!isAdReady(session, false)) {
      return false;
    }
    // Set before showAd so that SDK callbacks fired during the show find it.
    callback = new RewardedCallbacks(simpleCallback, resultCallback);
    rewardedAd.showAd();
    return true;
  }

  public boolean ensureRewardedAd(@NonNull Activity activity) {
    if (rewardedAd == null) {
      // Rewarded unit id and revenue listener come from the adapter's settings, and the ad is
      // bound to the given activity. Only the first call creates an ad; later calls return false.
      rewardedAd = MaxRewardedAd.getInstance(adapter.getSettings().getRewardUnitId(), activity);
      rewardedAd.setListener(this);
      rewardedAd.setRevenueListener(adapter.getSettings().getOrCreateRevenueListener(adapter));
      rewardedAd.loadAd();
      return true;
    }
    return false;
  }

  public void preloadIfNeeded() {
    if (rewardedAd == null) {
      return;
    }
    if (!rewardedAd.isReady()) {
      rewardedAd.loadAd();
    }
  }

  @Override
  public void onAdLoaded(MaxAd maxAd) {
    // A successful load resets the backoff, so the next failure waits the shortest delay again.
    retryAttempt = 0;
    AdUtils.setAllPaused(adapter.activities, true);
    adapter.notifyAdListener(2, 1, maxAd, null);
  }

  @Override
  public void onAdDisplayed(MaxAd maxAd) {
    adapter.notifyAdListener(2, 0, maxAd, null);
  }

  @Override
  public void onAdLoadFailed(String adUnitId, MaxError maxError) {
    AdUtils.setAllPaused(adapter.activities, false);
    adapter.notifyAdListener(2, -1, null, new IllegalStateException("Code: " + maxError.getCode() + ", " + maxError.getMessage()));
    // Retry loading after a delay that grows with each failed attempt.
    long delay = 2 * (3 + ++retryAttempt) * 1000L;
    adapter.getHandler().postDelayed(this::loadAd, delay);
  }

  @Override
  public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
    Exception e = new IllegalStateException("Code: " + maxError.getCode() + ", " + maxError.getMessage());
    adapter.notifyAdListener(2, -1, maxAd, e);
    RewardedCallbacks c = callback;
    if (c == null) {
      return;
    }
    // Cleared before reporting, so a failed display ends this show. The result is sent with code
    // 3.
    this.callback = null;
    if (c.hasSink()) {
      String network = maxAd.getNetworkName() != null ? maxAd.getNetworkName() : "max";
      c.sendResult(3, maxError.getMessage(), e, network, maxAd);
    }
  }

  @Override
  public void onAdClicked(MaxAd maxAd) {
    adapter.notifyAdListener(2, 4, maxAd, null);
    RewardedCallbacks c = callback;
    if (c == null) {
      return;
    }
    if (c.hasSink()) {
      String network = maxAd.getNetworkName() != null ? maxAd.getNetworkName() : "max";
      // Code 4 reports a click. The callback stays set, because hide and reward events still
      // follow.
      c.sendResult(4, null, null, network, maxAd);
    }
  }

  @Override
  public void onAdHidden(MaxAd maxAd) {
    adapter.notifyAdListener(2, 2, maxAd, null);
    RewardedCallbacks c = callback;
    if (c == null) {
      return;
    }
    // Clears the callback only if the reward already arrived. The result is sent with code 1. The
    // reload afterwards gets the next ad ready.
    c.closed = true;
    if (c.ready) {
      this.callback = null;
    }
    if (c.hasSink()) {
      String network = maxAd.getNetworkName() != null ? maxAd.getNetworkName() : "max";
      c.sendResult(1, null, null, network, maxAd);
    }
    preloadIfNeeded();
  }

  // MAX Reward Ad Listener
  @Override
  public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
    adapter.notifyAdListener(2, 3, maxAd, null);
    RewardedCallbacks c = callback;
    if (c == null) {
      return;
    }
    // Matches onAdHidden: whichever of reward and close comes second clears the callback. sendReward
    // runs whether or not a sink is set.
    c.ready = true;
    if (c.closed) {
      this.callback = null;
    }
    String network = maxAd.getNetworkName() != null ? maxAd.getNetworkName() : "max";
    c.sendReward(network, maxAd);
  }

  @Override
  public void onRewardedVideoStarted(MaxAd maxAd) {
    RewardedCallbacks c = callback;
    if (c == null) {
      return;
    }
    if (c.hasSink()) {
      String network = maxAd.getNetworkName() != null ? maxAd.getNetworkName() : "max";
      // Code 5 reports video start when a sink is set.
      c.sendResult(5, null, null, network, maxAd);
    }
  }

  @Override
  public void onRewardedVideoCompleted(MaxAd maxAd) {
  }

  /**
   * Target of the delayed retry from onAdLoadFailed. Unlike preloadIfNeeded, it reloads without
   * checking isReady.
   */
  private void loadAd() {
    if (rewardedAd == null) {
      return;
    }
    rewardedAd.loadAd();
  }
}
