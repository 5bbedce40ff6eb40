/*
 * Wraps one billing client for product lookup, purchase launch, purchase queries, consume and
 * acknowledge. Each operation runs at once when the client is ready. Otherwise it offers a
 * Runnable to pendingActions and calls startConnection, and onBillingSetupFinished later runs that
 * queue in order. While a connection attempt is in flight, the connecting flag stops further
 * startConnection calls from reaching the client. Product details live in skuCache, an
 * access-ordered map capped at 32 entries. Outcomes of a launched flow arrive through the
 * PurchaseListener set on the client, while per-call callbacks report only the immediate result.
 */
package com.ixtafen.quantum.inapp.google;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.ixtafen.quantum.inapp.BillingApi;
import com.ixtafen.quantum.inapp.InAppFlowCallback;
import com.ixtafen.quantum.inapp.InAppListener;
import com.ixtafen.quantum.inapp.InAppProduct;
import com.ixtafen.quantum.inapp.InAppResult;
import com.ixtafen.quantum.inapp.PurchaseInfo;
import com.ixtafen.quantum.inapp.PurchaseResult;
import com.ixtafen.quantum.inapp.ResultCallback;

public final class GoogleInApp implements BillingApi, BillingClientStateListener {

    /**
     * Built lazily by getInstance; the client is built from the Context passed on the first call,
     * and contexts passed later are ignored.
     */
    public static GoogleInApp instance;
    /**
     * Actions waiting for a ready client. onBillingSetupFinished drains them in FIFO order, and each
     * one runs once.
     */
    public final ConcurrentLinkedQueue<Runnable> pendingActions = new ConcurrentLinkedQueue<>();
    /**
     * Created once with pending purchases enabled; every query, launch and connection attempt in
     * this class goes through it.
     */
    @NonNull
    public final BillingClient billingClient;
    @Nullable
    public InAppListener listener;
    // 缓存已查询到的商品详情
    public final Map<String, InAppProduct> skuCache = new LinkedLruCache<>(32);
    public boolean initialized = false;
    /**
     * True from startConnection until setup finishes or the service disconnects; while it is set,
     * further startConnection calls return without calling the client.
     */
    public volatile boolean connecting = false;

    /**
     * The connection starts right away, so operations issued later may find the client ready and
     * skip the queue.
     */
    public GoogleInApp(@NonNull Context context) {
        billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchaseListener())
                .enablePendingPurchases()
                .build();
        startConnection();
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls construct only one
     * instance.
     */
    @Keep
    public static GoogleInApp getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (GoogleInApp.class) {
                if (instance == null) {
                    instance = new GoogleInApp(context);
                }
            }
        }
        return instance;
    }

    /**
     * Serves either all ids from cache or none. The first id with no entry, or with an entry
     * stamped more than 120000 ms away from now in either direction, sends the whole list to
     * querySkuDetailsRemote. Entries stamped at t=0 are returned at t=90000 with result codes 0,
     * but at t=130000 every id is fetched again.
     */
    @Override
    public void getSkuDetails(@NonNull final List<String> productIds,
                              final int productType,
                              @NonNull final ResultCallback<List<InAppProduct>> callback) {
        Objects.requireNonNull(productIds);
        Objects.requireNonNull(callback);
        final List<InAppProduct> cachedProducts = new ArrayList<>();
        boolean cacheMiss = false;
        long now = System.currentTimeMillis();
        for (String id : productIds) {
            final CachedSkuDetails details = (CachedSkuDetails) skuCache.get(id);
            if (details == null || Math.abs(now - details.getTimestamp()) > 120000L) {
                cacheMiss = true;
                break;
            } else {
                cachedProducts.add(details);
            }
        }

        if (cacheMiss || cachedProducts.size() != productIds.size()) {
            querySkuDetailsRemote(productIds, productType, callback);
        } else {
            // 所有商品都有有效缓存，直接返回
            callback.onResult(new InAppResult(0, 0, null, null), cachedProducts);
        }
    }


    /**
     * Clears connecting first so that an action needing another connection can start one. Actions
     * are then polled and run one by one in the order offered, including any queued while
     * draining, and a null from poll is skipped.
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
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

    /**
     * Three paths: a cached product with a ready client launches at once; a cached product without
     * a ready client is queued behind a connection; an uncached id is fetched alone through
     * querySkuDetailsRemote and launched from onSkuDetailsResponse.
     */
    @Override
    public void launchPurchaseFlow(
            @NonNull FragmentActivity activity,
            @NonNull String productId,
            int productType,
            @Nullable InAppFlowCallback callback) {
        Objects.requireNonNull(activity);
        Objects.requireNonNull(productId);
        InAppProduct product = skuCache.get(productId);
        if (product != null) {
            if (isBillingReady()) {
                SkuDetails details = (SkuDetails) product.getDetails();
                Objects.requireNonNull(details);
                launchBillingFlow(activity, details, callback);
            } else {
                // Held weakly so queued work does not keep the activity alive; if the activity is
                // gone by the time the queue runs, the callback gets an error instead of a launch.
                WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);
                pendingActions.offer(() -> launchSkuFlow(activityRef, callback, product));
                startConnection();
            }
        } else {
            WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);
            querySkuDetailsRemote(Collections.singletonList(productId), productType, (result, skuDetailsList) -> {
                onSkuDetailsResponse(activityRef, callback, result, skuDetailsList);
            });
        }
    }

    /**
     * The query covers the purchases of the given type, and results reach the callback through
     * handlePurchases.
     */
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

    /**
     * Consume is sent with a callback wrapper that is also given the token, and it is queued
     * behind a connection when the client is not ready.
     */
    @Override
    public void consumePurchase(@NonNull String consumeToken, @Nullable ResultCallback<String> callback) {
        Objects.requireNonNull(consumeToken);
        final ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(consumeToken)
                .build();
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
            InAppProduct product) {
        FragmentActivity activity = activityRef.get();
        if (activity == null) {
            notifyError(callback, "Activity is finished.");
        } else {
            SkuDetails details = (SkuDetails) product.getDetails();
            Objects.requireNonNull(details);
            launchBillingFlow(activity, details, callback);
        }
    }

    /**
     * The callback sees only whether the flow launched: the converted code, the raw response code
     * and the debug message. The purchase itself is reported later to the client's
     * PurchaseListener.
     */
    public final void launchBillingFlow(
            Activity activity,
            @NonNull SkuDetails details,
            @Nullable InAppFlowCallback callback) {
        final BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .build();
        final BillingResult result = this.billingClient.launchBillingFlow(activity, flowParams);
        if (callback == null) {
            return;
        }
        callback.onResult(new InAppResult(
                BillingUtils.convertResponseCode(result.getResponseCode()),
                result.getResponseCode(),
                result.getDebugMessage(),
                null));
    }

    /**
     * Launches only when the lookup returned code 0 and at least one product, using the first one;
     * otherwise, or if the activity was collected, the callback gets an error.
     */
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

    /**
     * The product type is mapped to the client's SKU type for the request, and it is also handed
     * to SkuDetailsCallback together with the caller's callback.
     */
    public final void querySkuDetailsRemote(final List<String> productIds,
                                            final int productType,
                                            ResultCallback<List<InAppProduct>> callback) {
        final SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(productIds)
                .setType(BillingUtils.toSkuType(productType))
                .build();
        final SkuDetailsCallback listener = new SkuDetailsCallback(callback, productType);
        if (isBillingReady()) {
            querySkuAsync(params, listener);
        } else {
            pendingActions.offer(() -> querySkuAsync(params, listener));
            startConnection();
        }
    }

    /**
     * Does nothing while an attempt is in flight; the flag is reset in onBillingSetupFinished and
     * onBillingServiceDisconnected, so the next call after either one can reconnect.
     */
    public final void startConnection() {
        // 已经在连接中
        if (connecting) {
            return;
        }
        connecting = true;
        billingClient.startConnection(this);
    }

    private void consumeAsync(ConsumeParams params, ConsumeCallback listener) {
        billingClient.consumeAsync(params, listener);
    }

    private void querySkuAsync(SkuDetailsParams params, SkuDetailsCallback listener) {
        billingClient.querySkuDetailsAsync(params, listener);
    }

    private void queryPurchases(int productType, ResultCallback<PurchaseResult> callback) {
        billingClient.queryPurchasesAsync(BillingUtils.toSkuType(productType),
                (billingResult, list) -> handlePurchases(callback, billingResult, list));
    }

    /**
     * Each purchase becomes a PurchaseInfo built from its first SKU, with its state converted and
     * the raw Purchase kept. The result carries both the converted and the raw response code but
     * no debug message.
     */
    public static void handlePurchases(
            ResultCallback<PurchaseResult> callback,
            BillingResult res,
            List<Purchase> purchases) {
        InAppResult result = new InAppResult(
                BillingUtils.convertResponseCode(res.getResponseCode()),
                res.getResponseCode(),
                null, null);
        List<PurchaseInfo> list = new ArrayList<>();
        for (Purchase purchase : purchases) {
            list.add(new PurchaseInfo(
                    (String) purchase.getSkus().get(0),
                    BillingUtils.convertPurchaseState(purchase.getPurchaseState()),
                    purchase.isAcknowledged(),
                    purchase.getPurchaseTime(),
                    purchase.getPurchaseToken(),
                    purchase.getOrderId(),
                    purchase.getSignature(),
                    purchase.getOriginalJson(),
                    purchase));
        }
        callback.onResult(result, new PurchaseResult(list, null));
    }

    /**
     * Follows the consume pattern: the request is sent now if the client is ready, otherwise
     * queued behind startConnection, with the token passed to the callback wrapper.
     */
    @Override
    public void acknowledgePurchase(@NonNull String purchaseToken, @Nullable ResultCallback<String> callback) {
        Objects.requireNonNull(purchaseToken);
        final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        final ConsumeCallback listener = new ConsumeCallback(callback, purchaseToken);
        if (isBillingReady()) {
            billingClient.acknowledgePurchase(params, listener);
        } else {
            pendingActions.offer(() -> billingClient.acknowledgePurchase(params, listener));
            startConnection();
        }
    }

    @Override
    public void setListener(@Nullable InAppListener listener) {
        this.listener = listener;
    }

    public boolean isBillingReady() {
        return billingClient.isReady();
    }

    /**
     * Only clears the flag; nothing reconnects here, so the next operation that finds the client
     * not ready triggers startConnection.
     */
    @Override
    public void onBillingServiceDisconnected() {
        // 连接断开，允许重新连接
        connecting = false;
    }

    /**
     * Reports code -1 with the client's ERROR response code; a null callback is ignored.
     */
    public final void notifyError(InAppFlowCallback callback, @Nullable String message) {
        if (callback == null) {
            return;
        }
        callback.onResult(new InAppResult(
                -1,
                BillingClient.BillingResponseCode.ERROR,
                message,
                null));
    }
}
