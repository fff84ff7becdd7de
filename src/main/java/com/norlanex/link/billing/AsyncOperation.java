/*
 * Base for a single billing request run through a BillingAgent. It stores the caller's callback
 * plus a name used in busy-rejection messages. Finishing through succeed or fail reports to the
 * callback and then frees the agent's pendingOp slot so the next request can start.
 */
package com.norlanex.link.billing;

import com.norlanex.link.common.AimingLinkBridgeResult;
import com.norlanex.link.common.AimingLinkLogger;
import com.norlanex.link.purchase.service.AimingLinkPurchaseBridge;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

class AsyncOperation
{
    private final BillingAgent agent;
    private final AimingLinkPurchaseBridge.StoreCallback callback;
    private final String productType;
    private final String name;

    AsyncOperation(BillingAgent agent, String name, AimingLinkPurchaseBridge.StoreCallback callback) {
        this.agent = agent;
        this.name = name;
        // Operations built with this constructor have no product type, so getProductType returns
        // null.
        this.productType = null;
        this.callback = callback;
    }

    AsyncOperation(BillingAgent agent, String name, String productType, AimingLinkPurchaseBridge.StoreCallback callback) {
        this.agent = agent;
        this.name = name;
        this.productType = productType;
        this.callback = callback;
    }

    static void log(String str) {
        AimingLinkLogger.info("LinkLib", str);
    }

    public BillingAgent getAgent() {
        return agent;
    }

    public void fail(AimingLinkBridgeResult result, String message) {
        if (callback != null) {
            callback.onFailure(result, message);
        }
        // The slot is cleared even when callback is null, so a callback-less operation still does
        // not block later requests.
        getAgent().pendingOp = null;
    }

    public String getProductType() {
        return productType;
    }

    public String getName() {
        return name;
    }

    /**
     * Does nothing here; BillingAgent.onPurchasesUpdated forwards purchase updates to whichever
     * operation holds pendingOp.
     */
    public void handlePurchases(BillingResult billingResult, List<Purchase> list) {

    }

    public void succeed(Void param) {
        if (callback != null) {
            callback.onSuccess(param);
        }
        getAgent().pendingOp = null;
    }
}
