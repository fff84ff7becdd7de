/*
 * Exercises the billing layer against the in-memory PlayStore. setUp clears the store, stocks two
 * in-app products and a subscription whose first pricing phase is a free trial, and gives each
 * test an initialized PurchaseFacade that adds its deliveries to the deliveries list. The client
 * answers before each call returns, so every callback has already run when the next line asserts
 * on Outcome fields or delivered tokens.
 */
package com.norlanex.link.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.norlanex.link.common.AimingLinkBridgeResult;
import com.norlanex.link.purchase.model.Delivery;
import com.norlanex.link.purchase.model.ProductInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFacadeTest {
    private final List<Delivery> deliveries = new ArrayList<>();
    private Activity activity;
    private PurchaseFacade facade;

    @Before
    public void setUp() {
        // PlayStore is reached through static methods, so it must be cleared here; otherwise
        // products and purchases from an earlier test would carry into this one.
        PlayStore.clear();
        PlayStore.addProduct(new ProductDetails("gem_100", "inapp", "100 Gems",
                new ProductDetails.OneTimePurchaseOfferDetails("¥120", 120_000_000L, "JPY"), null));
        PlayStore.addProduct(new ProductDetails("gem_500", "inapp", "500 Gems",
                new ProductDetails.OneTimePurchaseOfferDetails("¥490", 490_000_000L, "JPY"), null));
        // The trial phase comes first so that the fetch test can check that the first phase, not
        // the paid one, sets the price.
        PlayStore.addProduct(new ProductDetails("vip_monthly", "subs", "VIP Monthly", null, List.of(
                new ProductDetails.SubscriptionOfferDetails("trial-offer", List.of(
                        new ProductDetails.PricingPhase("Free", 0L, "JPY"),
                        new ProductDetails.PricingPhase("¥600", 600_000_000L, "JPY"))))));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        facade = new PurchaseFacade(activity, deliveries::add);
        facade.initialize(new Outcome.Done());
    }

    /**
     * A null productId builds a purchase with no products, which Delivery.fromPurchase rejects.
     * The time value orders purchases when several answer one purchase call.
     */
    private static Purchase purchase(String productId, String token, long time, int state) {
        List<String> products = productId == null ? List.of() : List.of(productId);
        return new Purchase(products, token, time, state);
    }

    private static List<String> tokens(List<Delivery> list) {
        List<String> tokens = new ArrayList<>();
        for (Delivery delivery : list) {
            tokens.add(delivery.getPurchaseToken());
        }
        return tokens;
    }

    @Test
    public void initializeConnectsOnResumeReconnectsAndDestroyDisposes() {
        // Uses a fresh agent instead of the facade, so its state before initialize can be probed;
        // client and pendingOp are then read directly.
        BillingAgent agent = new BillingAgent(activity, deliveries::add);
        Outcome.Done beforeInitialize = new Outcome.Done();
        agent.purchase("inapp", "order-1", "gem_100", "account-1", beforeInitialize);
        // Before initialize, the agent counts as disposed rather than merely not ready.
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_IAB_DISPOSED, beforeInitialize.failure);

        Outcome.Done initialized = new Outcome.Done();
        agent.initialize(initialized);
        assertTrue(initialized.succeeded);

        // Dropping the connection underneath the agent gives a not-ready failure, which is
        // distinct from disposed, and onResume reconnects.
        agent.client.endConnection();
        Outcome.Done notReady = new Outcome.Done();
        agent.restore("inapp", notReady);
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_IAB_IS_NOT_READY, notReady.failure);
        agent.onResume();
        assertTrue(agent.client.isReady());

        agent.destroy();
        Outcome.Done afterDestroy = new Outcome.Done();
        agent.restore("inapp", afterDestroy);
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_IAB_DISPOSED, afterDestroy.failure);
    }

    @Test
    public void fetchesInAppAndSubscriptionProductsAsProductInfo() {
        Outcome.Fetched inApp = new Outcome.Fetched();
        facade.fetchInAppProducts(List.of("gem_100", "gem_500"), inApp);
        assertEquals(2, inApp.products.size());
        ProductInfo gems = inApp.products.get(0);
        assertEquals("gem_100", gems.getProductId());
        assertEquals("100 Gems", gems.getTitle());
        assertEquals("¥120", gems.getPrice());
        assertEquals(120_000_000L, gems.getPriceAmountMicros());
        assertEquals("JPY", gems.getPriceCurrencyCode());

        Outcome.Fetched subs = new Outcome.Fetched();
        facade.fetchSubscriptionProducts(List.of("vip_monthly"), subs);
        ProductInfo vip = subs.products.get(0);
        assertEquals("vip_monthly", vip.getProductId());
        // The free trial is the first pricing phase, so the subscription is priced "Free" at 0
        // micros, not ¥600.
        assertEquals("Free", vip.getPrice());
        assertEquals(0L, vip.getPriceAmountMicros());
    }

    @Test
    public void fetchFailsForUnknownIdsAndForProductsThatCannotConvert() {
        Outcome.Fetched unknown = new Outcome.Fetched();
        // An id the store does not know fails the whole fetch instead of returning an empty list.
        facade.fetchInAppProducts(List.of("no_such_item"), unknown);
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_FETCH_STORE_PRODUCTS_FAILED, unknown.failure);

        PlayStore.addProduct(new ProductDetails("broken", "inapp", "No offer", null, null));
        Outcome.Fetched broken = new Outcome.Fetched();
        // fromProductDetail throws for broken, which has no one-time offer. That one throw fails
        // the whole batch even though gem_100 converts, so no partial list is handed over.
        facade.fetchInAppProducts(List.of("gem_100", "broken"), broken);
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_FETCH_STORE_PRODUCTS_FAILED, broken.failure);
        assertTrue(broken.message.startsWith("parse error:"));
        assertNull(broken.products);
    }

    @Test
    public void buyingDeliversWhenPaidAndFailsAsCanceledWhenUnpaid() {
        Outcome.Done unpaid = new Outcome.Done();
        // With paying not set, the flow answers USER_CANCELED and nothing is delivered.
        facade.purchaseInApp("order-1", "gem_100", "account-1", unpaid);
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_PURCHASE_USER_CANCELED, unpaid.failure);
        assertTrue(deliveries.isEmpty());

        PlayStore.setPaying(true);
        Outcome.Done inApp = new Outcome.Done();
        facade.purchaseInApp("order-2", "gem_100", "account-1", inApp);
        Outcome.Done subscription = new Outcome.Done();
        facade.purchaseSubscription("vip_monthly", "account-1", subscription);
        assertTrue(inApp.succeeded);
        assertTrue(subscription.succeeded);
        // Each delivery keeps the item type of the call that bought it.
        assertEquals("gem_100", deliveries.get(0).getProductId());
        assertEquals("inapp", deliveries.get(0).getItemType());
        assertEquals("vip_monthly", deliveries.get(1).getProductId());
        assertEquals("subs", deliveries.get(1).getItemType());
    }

    /**
     * Feeds an answer straight into onPurchasesUpdated with a StorePurchaseOperation already
     * pending, bypassing launchBillingFlow, so any mix of purchases and response codes can be
     * tried. Whatever the outcome, pendingOp must be cleared afterwards.
     */
    private Outcome.Done answerPurchase(int responseCode, Purchase... purchases) {
        BillingAgent agent = new BillingAgent(activity, deliveries::add);
        Outcome.Done done = new Outcome.Done();
        agent.pendingOp = new StorePurchaseOperation(agent, "inapp", done);
        agent.onPurchasesUpdated(new BillingResult(responseCode, ""), Arrays.asList(purchases));
        assertNull(agent.pendingOp);
        return done;
    }

    @Test
    public void purchaseAnswersDeliverTheNewestOrFailByTheirCause() {
        // The purchases arrive out of time order; only the one with the greatest time (300, token
        // "new") is delivered.
        Outcome.Done newest = answerPurchase(BillingResponseCode.OK,
                purchase("gem_100", "old", 100, Purchase.PurchaseState.PURCHASED),
                purchase("gem_100", "new", 300, Purchase.PurchaseState.PURCHASED),
                purchase("gem_100", "middle", 200, Purchase.PurchaseState.PURCHASED));
        assertTrue(newest.succeeded);
        assertEquals(List.of("new"), tokens(deliveries));

        // A PENDING purchase is not delivered and fails the call as pending.
        Outcome.Done pending = answerPurchase(BillingResponseCode.OK,
                purchase("gem_100", "waiting", 400, Purchase.PurchaseState.PENDING));
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_PURCHASE_PENDING, pending.failure);

        // A purchase with no product id fails as a purchase failure. The shared deliveries list
        // still holds only "new" from the first answer.
        Outcome.Done unreadable = answerPurchase(BillingResponseCode.OK,
                purchase(null, "no-product", 500, Purchase.PurchaseState.PURCHASED));
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_PURCHASE_FAILED, unreadable.failure);
        assertEquals(List.of("new"), tokens(deliveries));
    }

    @Test
    public void consumesInAppDeliveryAndAcknowledgesSubscription() {
        PlayStore.setPaying(true);
        // gem_100 is now owned, so buying it again gets ITEM_ALREADY_OWNED from the store, which
        // is reported as GOOGLE_PLAY_MULTIPLE_BUY_REQUEST_REFUSED.
        facade.purchaseInApp("order-1", "gem_100", "account-1", new Outcome.Done());
        facade.purchaseSubscription("vip_monthly", "account-1", new Outcome.Done());
        Outcome.Done stillOwned = new Outcome.Done();
        facade.purchaseInApp("order-2", "gem_100", "account-1", stillOwned);
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_MULTIPLE_BUY_REQUEST_REFUSED, stillOwned.failure);

        Outcome.Done consumed = new Outcome.Done();
        facade.consume(deliveries.get(0), consumed);
        Outcome.Done acknowledged = new Outcome.Done();
        facade.consume(deliveries.get(1), acknowledged);
        assertTrue(consumed.succeeded);
        assertTrue(acknowledged.succeeded);

        Outcome.Done boughtAgain = new Outcome.Done();
        // Consuming removed the in-app purchase from the store, so the same product can be bought
        // again.
        facade.purchaseInApp("order-3", "gem_100", "account-1", boughtAgain);
        assertTrue(boughtAgain.succeeded);
    }

    @Test
    public void consumeFailsWithoutTokenForAnotherTypeOrWhenNotOwned() {
        Outcome.Done noToken = new Outcome.Done();
        // Three deliveries are consumed against an empty store: one with an empty token, one with
        // item type "points", and one with the unknown token t2. Each reports
        // GOOGLE_PLAY_CONSUME_FAILED.
        facade.consume(Delivery.fromPurchase("inapp", purchase("gem_100", "", 1, Purchase.PurchaseState.PURCHASED)), noToken);
        Outcome.Done otherType = new Outcome.Done();
        facade.consume(Delivery.fromPurchase("points", purchase("gem_100", "t1", 1, Purchase.PurchaseState.PURCHASED)), otherType);
        Outcome.Done notOwned = new Outcome.Done();
        facade.consume(Delivery.fromPurchase("inapp", purchase("gem_100", "t2", 1, Purchase.PurchaseState.PURCHASED)), notOwned);

        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_CONSUME_FAILED, noToken.failure);
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_CONSUME_FAILED, otherType.failure);
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_CONSUME_FAILED, notOwned.failure);
    }

    @Test
    public void restoreHandsOwnedPurchasesOfTheTypeToTheTransactionListener() {
        // Owned purchases of both types are in the store; restoring in-app must pick only t1 and
        // t3.
        PlayStore.addPurchase("inapp", purchase("gem_100", "t1", 1, Purchase.PurchaseState.PURCHASED));
        PlayStore.addPurchase("subs", purchase("vip_monthly", "t2", 2, Purchase.PurchaseState.PURCHASED));
        PlayStore.addPurchase("inapp", purchase("gem_500", "t3", 3, Purchase.PurchaseState.PURCHASED));
        List<Delivery> restored = new ArrayList<>();
        // Restored purchases go to the listener set here, not to the constructor's delivery
        // callback, which is why deliveries stays empty.
        facade.setTransactionListener(restored::add);

        Outcome.Done done = new Outcome.Done();
        facade.restoreInApp(done);
        assertTrue(done.succeeded);
        assertEquals(List.of("t1", "t3"), tokens(restored));
        assertTrue(deliveries.isEmpty());
    }

    @Test
    public void restoreSkipsPendingAndDeliversWhatConvertedBeforeAFailure() {
        // Order matters here. The pending purchase is skipped and t1 converts and is delivered.
        // The productless purchase then throws and stops the restore, so t3 is never reached and
        // the call fails as GOOGLE_PLAY_RESTORE_FAILED.
        PlayStore.addPurchase("inapp", purchase("gem_100", "waiting", 1, Purchase.PurchaseState.PENDING));
        PlayStore.addPurchase("inapp", purchase("gem_100", "t1", 2, Purchase.PurchaseState.PURCHASED));
        PlayStore.addPurchase("inapp", purchase(null, "no-product", 3, Purchase.PurchaseState.PURCHASED));
        PlayStore.addPurchase("inapp", purchase("gem_500", "t3", 4, Purchase.PurchaseState.PURCHASED));

        Outcome.Done done = new Outcome.Done();
        facade.restoreInApp(done);
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_RESTORE_FAILED, done.failure);
        assertEquals(List.of("t1"), tokens(deliveries));
    }

    @Test
    public void secondOperationWhileOneRunsIsRefused() {
        PlayStore.addPurchase("inapp", purchase("gem_100", "t1", 1, Purchase.PurchaseState.PURCHASED));
        Outcome.Done consumeDuringRestore = new Outcome.Done();
        // The listener calls consume from inside the restore's delivery, while the restore is
        // still the running operation, so the consume is refused; the restore itself still
        // succeeds.
        facade.setTransactionListener(delivery -> facade.consume(delivery, consumeDuringRestore));

        Outcome.Done restore = new Outcome.Done();
        facade.restoreInApp(restore);
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_MULTIPLE_BUY_REQUEST_REFUSED, consumeDuringRestore.failure);
        assertTrue(restore.succeeded);
    }
}
