/*
 * Tests GoogleInApp and InAppFactory against Robolectric, with no billing service and with a
 * FakeClient placed into the public billingClient field by reflection. FakeClient answers
 * connection, acknowledge and SKU queries at once on the calling thread and records what it was
 * asked, so each assertion can run right after its call. sendPurchase sends the PURCHASES_UPDATED
 * broadcast, then idles the main looper to deliver it. The singleton is cleared before each test
 * so that every test starts from an unconnected instance.
 */
package com.ixtafen.quantum.inapp.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import billing.InAppFactory;
import com.android.billingclient.api.*;
import com.ixtafen.quantum.inapp.BillingApi;
import com.ixtafen.quantum.inapp.InAppProduct;
import com.ixtafen.quantum.inapp.InAppResult;
import com.ixtafen.quantum.inapp.PurchaseInfo;
import com.ixtafen.quantum.inapp.PurchaseResult;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleInAppTest {

    /** Plays a connected Play Store: records what it is asked and answers each sku with details. */
    public static class FakeClient extends BillingClient {
        /**
         * Starts false, so the first call through this client has to go through startConnection.
         */
        boolean ready;
        public final List<String> acknowledged = new ArrayList<>();
        final List<List<String>> queried = new ArrayList<>();
        final BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();

        @Override public void startConnection(BillingClientStateListener l) {
            ready = true;
            l.onBillingSetupFinished(ok);
        }
        @Override public boolean isReady() { return ready; }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {
            acknowledged.add(p.getPurchaseToken());
            l.onAcknowledgePurchaseResponse(ok);
        }
        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
            queried.add(p.getSkusList());
            List<SkuDetails> list = new ArrayList<>();
            for (String sku : p.getSkusList()) list.add(details(sku));
            l.onSkuDetailsResponse(ok, list);
        }
        /**
         * Calls the tests never expect throw AssertionError, so any unexpected call fails the test
         * at once.
         */
        @Override public int getConnectionState() { throw new AssertionError(); }
        @Override public BillingResult isFeatureSupported(String s) { throw new AssertionError(); }
        @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) { throw new AssertionError(); }
        @Override public Purchase.PurchasesResult queryPurchases(String s) { throw new AssertionError(); }
        @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { throw new AssertionError(); }
        @Override public void endConnection() { throw new AssertionError(); }
        @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { throw new AssertionError(); }
        @Override public void queryPurchaseHistoryAsync(String s, PurchaseHistoryResponseListener l) { throw new AssertionError(); }
        @Override public void queryPurchasesAsync(String s, PurchasesResponseListener l) { throw new AssertionError(); }
    }

    /**
     * Builds SKU details from minimal subs JSON; a JSONException here means the test data is
     * broken, so it becomes an AssertionError.
     */
    static SkuDetails details(String sku) {
        try {
            return new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price\":\"$1\",\"title\":\"T\",\"description\":\"D\"}");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    public static FakeClient install(GoogleInApp inApp) throws Exception {
        FakeClient fake = new FakeClient();
        // getField finds only public fields, so billingClient has to stay public for this to work.
        Field field = GoogleInApp.class.getField("billingClient");
        field.setAccessible(true);
        field.set(inApp, fake);
        return fake;
    }

    /** The Play Store tells the client of an unacknowledged purchase with this token. */
    public static void sendPurchase(Context context, String token) {
        String json = "{\"orderId\":\"o1\",\"packageName\":\"p\",\"productId\":\"vip\",\"purchaseTime\":5,"
                + "\"purchaseState\":0,\"purchaseToken\":\"" + token + "\",\"acknowledged\":false}";
        // Puts one unacknowledged purchase and its signature into the extras that the billing
        // library reads from this broadcast.
        context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .putExtra("RESPONSE_CODE", 0)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(json)))
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("sig"))));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void freshInstance() {
        GoogleInApp.instance = null;
    }

    @Test
    public void withoutBillingServiceEverythingAnswersUnpaid() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BillingApi api = InAppFactory.getInstanceForGoogle(activity);
        List<PurchaseResult> purchases = new ArrayList<>();
        List<InAppResult> results = new ArrayList<>();
        api.fetchPurchases(1, null, (r, p) -> purchases.add(p));
        api.getSkuDetails(Collections.singletonList("vip"), 1, (r, p) -> results.add(r));
        api.launchPurchaseFlow(activity, "vip", 1, results::add);
        idle();

        // fetchPurchases answers once with an empty list, and both other calls fail. Because
        // launchPurchaseFlow fails while looking up the SKU, it reports the SKU details message.
        assertEquals(1, purchases.size());
        assertTrue(purchases.get(0).getPurchases().isEmpty());
        assertEquals(2, results.size());
        assertNotEquals(0, results.get(0).getCode());
        assertNotEquals(0, results.get(1).getCode());
        assertEquals("Request SkuDetails error.", results.get(1).message);
    }

    @Test
    public void purchaseUpdateReachesListenerAndIsAcknowledgedOnceConnected() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GoogleInApp inApp = GoogleInApp.getInstance(app);
        List<InAppResult> results = new ArrayList<>();
        List<PurchaseInfo> got = new ArrayList<>();
        inApp.setListener((r, p) -> {
            results.add(r);
            got.addAll(p);
        });
        sendPurchase(app, "tok-1");

        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getCode());
        assertEquals(1, got.size());
        assertEquals("tok-1", got.get(0).getToken());
        assertFalse(got.get(0).isAcknowledged());

        // The client is not connected: the call waits for setup, then reaches the client.
        FakeClient client = install(inApp);
        List<String> done = new ArrayList<>();
        inApp.acknowledgePurchase(got.get(0).getToken(), (r, token) -> done.add(r.getCode() + token));
        assertEquals(Collections.singletonList("tok-1"), client.acknowledged);
        // The callback records code 0 followed by the token.
        assertEquals(Collections.singletonList("0tok-1"), done);
    }

    @Test
    public void skuCacheServesEntriesYoungerThanTwoMinutesAndRefetchesTheWholeList() throws Exception {
        GoogleInApp inApp = GoogleInApp.getInstance(RuntimeEnvironment.getApplication());
        FakeClient client = install(inApp);
        List<String> ids = Arrays.asList("a", "b");
        List<List<InAppProduct>> answers = new ArrayList<>();
        // The first call queries "a" and "b" together.
        inApp.getSkuDetails(ids, 1, (r, p) -> answers.add(p));
        // An entry for "a" that is 60 s old is young enough, so the second call is answered from
        // the cache without a new query, and "b" is still second in its answer.
        inApp.skuCache.put("a", new CachedSkuDetails(details("a"), System.currentTimeMillis() - 60_000));
        inApp.getSkuDetails(ids, 1, (r, p) -> answers.add(p));
        assertEquals(Collections.singletonList(ids), client.queried);
        assertEquals(2, answers.size());
        assertEquals("b", answers.get(1).get(1).getId());

        // At 121 s, "a" is past the two-minute limit, which is expected to trigger a new query for
        // the whole list and not only for "a".
        inApp.skuCache.put("a", new CachedSkuDetails(details("a"), System.currentTimeMillis() - 121_000));
        inApp.getSkuDetails(ids, 1, (r, p) -> answers.add(p));
        assertEquals(Arrays.asList(ids, ids), client.queried);
    }
}
