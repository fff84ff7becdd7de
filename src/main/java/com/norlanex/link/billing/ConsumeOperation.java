/*
 * Finishes a delivered purchase. One-time ("inapp") products are consumed and subscriptions
 * ("subs") are acknowledged. Each path ends in succeed or fail, which also frees the agent's
 * pendingOp slot.
 */
package com.norlanex.link.billing;

import com.norlanex.link.common.AimingLinkBridgeResult;
import com.norlanex.link.purchase.model.Delivery;
import com.norlanex.link.purchase.service.AimingLinkPurchaseBridge;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;

class ConsumeOperation extends AsyncOperation {
    ConsumeOperation(BillingAgent agent, AimingLinkPurchaseBridge.StoreCallback callback) {
        super(agent, "storeConsume", callback);
    }

    private void consume(BillingAgent agent, String productId, String purchaseToken) {
        // The purchase token alone identifies what is consumed; productId is used only in log and
        // error text.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

                // The listener uses the client that is current when the call is made and completes
                // the operation asynchronously.
                agent.client.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String consumeToken) {
                        final int responseCode = billingResult.getResponseCode();
                        // Any code other than OK fails the operation with the product id in the
                        // message.
                        if (responseCode != BillingClient.BillingResponseCode.OK) {
                            String message = "Error consuming sku " + productId + ". " + BillingMessages.describeResponseCode(responseCode);
                            fail(AimingLinkBridgeResult.GOOGLE_PLAY_CONSUME_FAILED, message);
                        } else {
                            log("Successfully consumed sku: " + productId + ", token: " + purchaseToken);
                            succeed(null);
                        }
                    }
                });
    }

    private void acknowledge(BillingAgent agent, String productId, String purchaseToken) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();

        agent.client.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    String message = "Error acknowledge sku " + productId + ". " + BillingMessages.describeResponseCode(responseCode);
                    // A failed acknowledge is reported with the same GOOGLE_PLAY_CONSUME_FAILED
                    // result as a failed consume, and only the message tells them apart.
                    fail(AimingLinkBridgeResult.GOOGLE_PLAY_CONSUME_FAILED, message);
                } else {
                    log("Successfully acknowledge sku: " + productId + ", token: " + purchaseToken);
                    succeed(null);
                }
            }
        });
    }

    public void execute(Delivery delivery) {
        final String productId = delivery.getProductId();
        final String purchaseToken = delivery.getPurchaseToken();

        // A null or empty token fails at once with no client call, and the slot is still released
        // through fail.
        if (purchaseToken==null || purchaseToken.equals("")) {
            String message = "PurchaseInfo is missing token for sku: " + productId + " " + delivery;
            fail(AimingLinkBridgeResult.GOOGLE_PLAY_CONSUME_FAILED, message);
            return;
        }

        String itemType = delivery.getItemType();
        log("itemType:" + itemType);

        // One-time products are consumed, subscriptions are acknowledged.
        if (itemType.equals("inapp")) {
            consume(getAgent(), productId, purchaseToken);
        }
        else if (itemType.equals("subs")){
            acknowledge(getAgent(), productId, purchaseToken);
        } else {
            // Any other item type is rejected, so the operation always ends and never leaves
            // pendingOp held.
            String message = "Items of type '" + delivery.getItemType() + "' can't be consumed.";
            fail(AimingLinkBridgeResult.GOOGLE_PLAY_CONSUME_FAILED, message);
        }
    }
}
