/*
 * Thin front over one BillingAgent that fixes the store product type for each call: "inapp" for
 * one-time products, "subs" for subscriptions. Callers run initialize first. onResume lets the
 * agent reconnect a dropped client, and destroy releases it.
 */
package com.norlanex.link.billing;

import android.app.Activity;

import com.norlanex.link.purchase.model.Delivery;
import com.norlanex.link.purchase.service.AimingLinkPurchaseBridge;

import java.util.List;

public class PurchaseFacade
{
    private final BillingAgent agent;

    public PurchaseFacade(Activity activity, AimingLinkPurchaseBridge.PurchaseTransactionListener listener) {
        agent = new BillingAgent(activity, listener);
    }

    public void destroy() {
        agent.destroy();
    }

    public void consume(Delivery delivery, AimingLinkPurchaseBridge.StoreCallback callback) {
        agent.consume(delivery, callback);
    }

    /**
     * Replaces the agent's listener in place.
     */
    public void setTransactionListener(AimingLinkPurchaseBridge.PurchaseTransactionListener listener) {
        agent.transactionListener = listener;
    }

    public void initialize(AimingLinkPurchaseBridge.StoreCallback callback) {
        agent.initialize(callback);
    }

    public void purchaseSubscription(String sku, String accountToken, AimingLinkPurchaseBridge.StoreCallback callback) {
        // Subscriptions carry no order id, so the empty string is passed where purchaseInApp
        // passes orderUid.
        agent.purchase("subs", "", sku, accountToken, callback);
    }

    public void purchaseInApp(String orderUid, String sku, String accountToken, AimingLinkPurchaseBridge.StoreCallback callback) {
        agent.purchase("inapp", orderUid, sku, accountToken, callback);
    }

    public void fetchInAppProducts(List<String> skus, AimingLinkPurchaseBridge.FetchStoreProductsCallback callback) {
        agent.fetchProducts("inapp", skus, callback);
    }

    public void onResume() {
        agent.onResume();
    }

    public void restoreInApp(AimingLinkPurchaseBridge.StoreCallback callback) {
        agent.restore("inapp", callback);
    }

    public void fetchSubscriptionProducts(List<String> skus, AimingLinkPurchaseBridge.FetchStoreProductsCallback callback) {
        agent.fetchProducts("subs", skus, callback);
    }

    public void restoreSubscriptions(AimingLinkPurchaseBridge.StoreCallback callback) {
        agent.restore("subs", callback);
    }
}
