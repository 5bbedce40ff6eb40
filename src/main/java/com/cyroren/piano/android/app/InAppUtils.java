/*
 * Bridges the Flutter channel "com.ew.app.AppUtils_InApp" to a BillingApi for subscribing,
 * checking for an active purchase and looking up product details. Each request makes its own
 * AtomicBoolean and passes it into the billing callback, so the Dart result is answered at most
 * once even if the billing library calls back more than once. Every billing call passes the
 * constant 1 as its second argument. notifyCallback pushes a boolean status to Dart under the name
 * "callback", separate from any request reply.
 */
package com.cyroren.piano.android.app;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.cyroren.piano.android.ui.activity.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.ixtafen.quantum.inapp.PurchaseInfo;
import com.ixtafen.quantum.inapp.BillingApi;
import com.ixtafen.quantum.inapp.InAppProduct;
import com.ixtafen.quantum.inapp.InAppResult;
import com.ixtafen.quantum.inapp.PurchaseResult;

public final class InAppUtils implements MethodChannel.MethodCallHandler {
    public final MethodChannel channel;
    public final BillingApi billing;
    public final AppCompatActivity activity;
    public InAppUtils(AppCompatActivity context, MethodChannel channel, BillingApi billing) {
        this.activity = context;
        this.channel = channel;
        this.billing = billing;
    }

    public static InAppUtils create(@NonNull MainActivity activity, @NonNull BinaryMessenger messenger, @NonNull BillingApi billing) {
        MethodChannel channel = new MethodChannel(messenger, "com.ew.app.AppUtils_InApp");
        InAppUtils utils = new InAppUtils(activity, channel, billing);
        channel.setMethodCallHandler(utils);
        return utils;
    }

    public void notifyCallback(boolean status) {
        channel.invokeMethod("callback",  status);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "subscription":
                subscribe(call, result);
                break;
            case "isVip":
                queryVip(result);
                break;
            case "queryProductDetails":
                queryProductDetails(call, result);
                break;
        }
    }

    public final void subscribe(MethodCall call, MethodChannel.Result result) {
        final AtomicBoolean hasCallback = new AtomicBoolean(false);
        // The argument is cast straight to String, so Dart must send the product id as a plain
        // string.
        String productId = (String) call.arguments;
        billing.launchPurchaseFlow(activity, productId, 1, (r) -> handleSubscriptionResult(hasCallback, result, r));
    }

    public static void handleSubscriptionResult(AtomicBoolean hasCallback, MethodChannel.Result result, InAppResult r) {
        // The flag makes repeat callbacks no-ops; the reply is true only for code 0, for example
        // code 1 gives false.
        if(!hasCallback.get()) {
            hasCallback.set(true);
            result.success(r.getCode() == 0);
        }
    }

    public final void queryVip(MethodChannel.Result result) {
        final AtomicBoolean hasCallback = new AtomicBoolean(false);
        // Passes null as the second argument, so the callback receives the fetch result together
        // with any purchases.
        billing.fetchPurchases(1, null, (r, p) -> handleVipResult(hasCallback, result, r, p));
    }

    private void handleVipResult(AtomicBoolean hasCallback, MethodChannel.Result result, InAppResult ignoredA, PurchaseResult p) {
        // Only the first purchase is examined; a null result or an empty list answers 0, and the
        // InAppResult code is not consulted.
        if(p != null && !p.getPurchases().isEmpty()) {
            PurchaseInfo g = p.getPurchases().get(0);
            // The acknowledgement is fired with no callback, and the reply of 1 is sent without
            // waiting for it to finish.
            if(!g.isAcknowledged())
                billing.acknowledgePurchase(g.getToken(), null);

            if(!hasCallback.get()) {
                hasCallback.set(true);
                result.success(1);
            }
        }else {
            if(!hasCallback.get()) {
                hasCallback.set(true);
                result.success(0);
            }
        }
    }

    public final void queryProductDetails(MethodCall call, MethodChannel.Result result) {
        final AtomicBoolean hasCallback = new AtomicBoolean(false);
        List<String> products = call.arguments();
        // A null product list is answered with null without contacting billing; the flag is new
        // here, so the guard always passes.
        if(products == null) {
            if(!hasCallback.get()) {
                hasCallback.set(true);
                result.success(null);
            }
            return;
        }
        billing.getSkuDetails(products, 1, (r, p) -> handleProductDetails(hasCallback, result, r, p));
    }

    private void handleProductDetails(AtomicBoolean hasCallback, MethodChannel.Result result, InAppResult r, List<InAppProduct> products) {
        // Both a success code of 0 and a non-null list are needed; code 0 with an empty list
        // answers an empty list, while any failure answers null.
        if(r.getCode() == 0 && products != null) {
            List<Object> productList = new ArrayList<>();
            for(InAppProduct product: products) {
                // Each product becomes a map with description, price, title and id, the keys the
                // Dart side reads.
                productList.add(new HashMap<String, Object>() {{
                    put("description", product.getDescription());
                    put("price", product.getPrice());
                    put("title", product.getTitle());
                    put("id", product.getId());
                }});
            }
            if(!hasCallback.get()) {
                hasCallback.set(true);
                result.success(productList);
            }
        }else {
            if(!hasCallback.get()) {
                hasCallback.set(true);
                result.success(null);
            }
        }
    }
}
