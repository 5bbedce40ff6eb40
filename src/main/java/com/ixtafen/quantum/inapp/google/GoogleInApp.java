package com.ixtafen.quantum.inapp.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.q_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

import w.BillingApi;
import w.InAppFlowCallback;
import w.InAppListener;
import w.InAppProduct;
import w.InAppResult;
import w.PurchaseInfo;
import w.PurchaseResult;
import w.ResultCallback;

import x.BillingUtils;
import x.CachedSkuDetails;
import x.ConsumeCallback;
import x.PurchaseListener;
import x.SkuDetailsCallback;

/**
 * Google Play billing bridge, one per process through getInstance. Calls made while the client is
 * not ready are queued and run when connection setup finishes.
 */
public final class GoogleInApp implements BillingApi, e_2 {

    public static GoogleInApp instance;
    /**
     * Actions waiting for a ready client. c(g_2) drains them in FIFO order, and each one runs
     * once.
     */
    public final ConcurrentLinkedQueue<Runnable> pendingActions = new ConcurrentLinkedQueue<>();
    @NonNull
    public final c_2 billingClient;
    @Nullable
    public InAppListener listener;
    // 缓存已查询到的商品详情
    public final Map<String, InAppProduct> skuCache = new LinkedLruCache<>(32);
    public boolean initialized = false;
    /**
     * This flag is written by startConnection and by the setup and disconnect callbacks. Volatile
     * makes each write visible to the other readers.
     */
    public volatile boolean connecting = false;

    /**
     * Connecting starts here, so the first requests may already find the client ready.
     */
    public GoogleInApp(@NonNull Context context) {
        billingClient = c_2.d(context)
                .c(new PurchaseListener())
                .b()
                .a();
        startConnection();
    }

    @Keep
    public static GoogleInApp getInstance(@NonNull Context context) {
        // Double-checked so later calls skip the lock. The first context passed builds the
        // instance, and later contexts are ignored.
        if (instance == null) {
            synchronized (GoogleInApp.class) {
                if (instance == null) {
                    instance = new GoogleInApp(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void getSkuDetails(@NonNull final List<String> productIds,
                              final int productType,
                              @NonNull final ResultCallback<List<InAppProduct>> callback) {
        Objects.requireNonNull(productIds);
        Objects.requireNonNull(callback);
        final List<InAppProduct> cachedWithoutNull = new ArrayList<>();
        boolean cacheMiss = false;
        long now = System.currentTimeMillis();
        for (String id : productIds) {
            final CachedSkuDetails details = (CachedSkuDetails) skuCache.get(id);
            // Entries older than 120000 ms (2 minutes) are stale. abs also rejects timestamps more
            // than 2 minutes ahead. Example: cached at 1000 and checked at 122000 gives 121000, so
            // the details are refetched.
            if (details == null || Math.abs(now - details.getTimestamp()) > 120000L) {
                cacheMiss = true;
                break;
            } else {
                cachedWithoutNull.add(details);
            }
        }

        // A single stale or missing id sends the whole list to the remote query, not only that id.
        // An empty list skips the query and returns an empty result with code 0.
        if (cacheMiss || cachedWithoutNull.size() != productIds.size()) {
            querySkuDetailsRemote(productIds, productType, callback);
        } else {
            // 所有商品都有有效缓存，直接返回
            callback.onResult(new InAppResult(0, 0, null, null), cachedWithoutNull);
        }
    }


    /**
     * Runs the queue on every setup outcome. The actions do not re-check readiness before calling
     * the client.
     */
    @Override
    public void c(@NonNull g_2 billingResult) {
        // 连接结束，执行排队中的操作
        connecting = false;
        while (!pendingActions.isEmpty()) {
            final Runnable action = pendingActions.poll();
            if (action == null) {
                continue;
            }
            action.run();
        }
    }

    @Override
    public void launchPurchaseFlow(
            @NonNull FragmentActivity activity,
            @NonNull String productId,
            int productType,
            @Nullable InAppFlowCallback callback) {
        Objects.requireNonNull(activity);
        Objects.requireNonNull(productId);
        // Cached products are used here without the age check that getSkuDetails applies.
        InAppProduct product = skuCache.get(productId);
        if (product != null) {
            if (isBillingReady()) {
                SkuDetails details = (SkuDetails) product.getDetails();
                Objects.requireNonNull(details);
                launchBillingFlow(activity, details, callback);
            } else {
                // A weak reference keeps the queued action from holding the activity. If the
                // activity is gone when the action runs, the callback gets an error.
                WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);
                pendingActions.offer(() -> launchSkuFlow(activityRef, callback, product));
                startConnection();
            }
        } else {
            WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);
            // For an unknown product, its details are queried first and the flow launches with the
            // first returned entry.
            querySkuDetailsRemote(Collections.singletonList(productId), productType, (result, skuDetailsList) -> {
                onSkuDetailsResponse(activityRef, callback, result, skuDetailsList);
            });
        }
    }

    @Override
    public void fetchPurchases(
            int productType,
            @Nullable String productId,
            @NonNull ResultCallback<PurchaseResult> callback) {
        Objects.requireNonNull(callback);

        Runnable runnable = () -> {
            queryPurchases(productType, callback);
        };

        if (isBillingReady()) {
            runnable.run();
        } else {
            pendingActions.offer(runnable);
            startConnection();
        }
    }

    @Override
    public void consumePurchase(@NonNull String consumeToken, @Nullable ResultCallback<String> callback) {
        Objects.requireNonNull(consumeToken);
        final a_2 params = a_2.b()
                .b(consumeToken)
                .a();
        final ConsumeCallback listener = new ConsumeCallback(callback, consumeToken);
        if (isBillingReady()) {
            consumeAsync(params, listener);
        } else {
            pendingActions.offer(() -> {
                consumeAsync(params, listener);
            });
            startConnection();
        }
    }

    private void launchSkuFlow(
            WeakReference<FragmentActivity> activityRef,
            InAppFlowCallback callback,
            InAppProduct skuDetails) {
        FragmentActivity activity = activityRef.get();
        if (activity == null) {
            notifyError(callback, "Activity is finished.");
        } else {
            SkuDetails details = (SkuDetails) skuDetails.getDetails();
            Objects.requireNonNull(details);
            launchBillingFlow(activity, details, callback);
        }
    }

    public final void launchBillingFlow(
            Activity activity,
            @NonNull SkuDetails details,
            @Nullable InAppFlowCallback callback) {
        final f_2 flowParams = f_2.a()
                .b(details)
                .a();
        // The callback reports the result returned by this launch call.
        final g_2 result = this.billingClient.c(activity, flowParams);
        if (callback == null) {
            return;
        }
        callback.onResult(new InAppResult(
                BillingUtils.convertResponseCode(result.b()),
                result.b(),
                result.a(),
                null));
    }

    private void onSkuDetailsResponse(
            WeakReference<FragmentActivity> activityRef,
            InAppFlowCallback callback,
            InAppResult result,
            List<InAppProduct> productDetails) {
        FragmentActivity activity = activityRef.get();
        if (activity == null) {
            notifyError(callback, "Activity is finished.");
        } else if (result.getCode() == 0 && productDetails != null && productDetails.size() > 0) {
            SkuDetails details = (SkuDetails) productDetails.get(0).getDetails();
            Objects.requireNonNull(details);
            launchBillingFlow(activity, details, callback);
        } else {
            notifyError(callback, "Request SkuDetails error.");
        }
    }

    public final void querySkuDetailsRemote(final List<String> productIds,
                                            final int productType,
                                            ResultCallback<List<InAppProduct>> callback) {
        final q_2 params = q_2.c()
                .b(productIds)
                .c(BillingUtils.toSkuType(productType))
                .a();
        final SkuDetailsCallback listener = new SkuDetailsCallback(callback, productType);
        if (isBillingReady()) {
            querySkuAsync(params, listener);
        } else {
            pendingActions.offer(() -> querySkuAsync(params, listener));
            startConnection();
        }
    }

    public final void startConnection() {
        // 已经在连接中
        if (connecting) {
            return;
        }
        connecting = true;
        billingClient.g(this);
    }

    private void consumeAsync(a_2 params, ConsumeCallback listener) {
        billingClient.a(params, listener);
    }

    private void querySkuAsync(q_2 params, SkuDetailsCallback listener) {
        billingClient.f(params, listener);
    }

    private void queryPurchases(int productType, ResultCallback<PurchaseResult> callback) {
        billingClient.e(BillingUtils.toSkuType(productType),
                (billingResult, list) -> handlePurchases(callback, billingResult, list));
    }

    /**
     * Reports all purchases in one callback, in the order given. The message fields are left null.
     */
    public static void handlePurchases(
            ResultCallback<PurchaseResult> callback,
            g_2 res,
            List<Purchase> purchases) {
        InAppResult result = new InAppResult(
                BillingUtils.convertResponseCode(res.b()),
                res.b(),
                null, null);
        List<PurchaseInfo> list = new ArrayList<>();
        for (Purchase purchase : purchases) {
            list.add(new PurchaseInfo(
                    (String) purchase.g().get(0),
                    BillingUtils.convertPurchaseState(purchase.c()),
                    purchase.h(),
                    purchase.d(),
                    purchase.e(),
                    purchase.a(),
                    purchase.f(),
                    purchase.b(),
                    purchase));
        }
        callback.onResult(result, new PurchaseResult(list, null));
    }

    @Override
    public void setListener(@Nullable InAppListener listener) {
        this.listener = listener;
    }

    public boolean isBillingReady() {
        return billingClient.b();
    }

    /**
     * Queued actions stay queued. They run after the next startConnection finishes setup.
     */
    @Override
    public void onBillingServiceDisconnected() {
        // 连接断开，允许重新连接
        connecting = false;
    }

    /**
     * Does nothing when no callback is given. Otherwise the error result carries the given
     * message.
     */
    public final void notifyError(InAppFlowCallback callback, @Nullable String message) {
        if (callback == null) {
            return;
        }
        callback.onResult(new InAppResult(
                -1,
                6,
                message,
                null));
    }
}
