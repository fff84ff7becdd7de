/*
 * Drives one Google Play purchase: launchPurchase fetches the details for a single product id,
 * picks a subscription offer when the product type is "subs", and opens the billing flow from the
 * agent's activity. handlePurchases turns the billing result that comes back into exactly one
 * succeed or fail call on this operation. On an OK result with at least one purchased item, the
 * newest purchase becomes a Delivery handed to the agent's transaction listener before succeed.
 * Every other outcome maps the response code, or any pending purchase, to an
 * AimingLinkBridgeResult and fails. The product type given at construction is shared by both
 * steps.
 */
package com.norlanex.link.billing;

import com.norlanex.link.common.AimingLinkBridgeResult;
import com.norlanex.link.purchase.model.Delivery;
import com.norlanex.link.purchase.service.AimingLinkPurchaseBridge;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 購入処理クラス
 */
class StorePurchaseOperation extends AsyncOperation {

    /**
     * getProductType() is later compared with "subs" and used as the product type for parsing
     * purchases.
     */
    StorePurchaseOperation(BillingAgent agent, String productType, AimingLinkPurchaseBridge.StoreCallback callback) {
        super(agent, "storePurchase", productType, callback);
    }

    @Override
    public void handlePurchases(BillingResult billingResult, List<Purchase> purchases) {
        final int code = billingResult.getResponseCode();
        String debugMessage = BillingMessages.describeResponseCode(code);
        log("[handleStorePurchase] responseCode: " + code + " debugMessage: " + debugMessage + " purchases: " + purchases);

        // Purchases are split by state, and any other state goes into neither list. A null
        // purchases list leaves both lists empty, so the result then depends on the response code
        // alone.
        ArrayList<Purchase> purchasedList = new ArrayList<>();
        ArrayList<Purchase> pendingList = new ArrayList<>();

        if (purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);

                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                purchasedList.add(purchase);
                }

                // プロダクト購入保留
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    pendingList.add(purchase);
                }
            }
        }

        // Success needs both an OK code and at least one PURCHASED entry. OK with only pending
        // purchases, or with none, falls through to the switch, whose default case reports pending
        // or an unknown response.
        if (code == BillingClient.BillingResponseCode.OK) {
            if (!purchasedList.isEmpty()) {
                // Picks the purchase with the largest purchase time, and the strict comparison
                // keeps the earlier list entry on ties. Example: times 100, 300, 200 select the
                // second purchase. Only this one purchase is delivered.
                Purchase latest = purchasedList.get(0);
                for (Purchase purchased : purchasedList) {
                    if (purchased.getPurchaseTime() > latest.getPurchaseTime())
                        latest = purchased;
                }

                Delivery delivery;

                // A parse failure ends the operation with PURCHASE_FAILED, and nothing reaches the
                // listener.
                try {
                    delivery = Delivery.fromPurchase(getProductType(), latest);
                } catch (Exception e) {
                    fail(AimingLinkBridgeResult.GOOGLE_PLAY_PURCHASE_FAILED, "Failed to parse purchase data. exceptionMessage:" + e.getMessage());
                    return;
                }
                log("delivery: " + delivery);
                // The delivery reaches the transaction listener before succeed is called.
                getAgent().transactionListener.onResumeDelivery(delivery);
                succeed(null);
                return;
            }
        }

        switch (code) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                fail(AimingLinkBridgeResult.GOOGLE_PLAY_PURCHASE_USER_CANCELED, "User canceled.");
                break;
            // 既に購入済
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                fail(AimingLinkBridgeResult.GOOGLE_PLAY_MULTIPLE_BUY_REQUEST_REFUSED, "Item is already owned.");
                break;
            default:
                // Pending is checked only for codes other than user canceled and already owned,
                // and that includes OK with no purchased entries.
                if (!pendingList.isEmpty()) {
                    fail(AimingLinkBridgeResult.GOOGLE_PLAY_PURCHASE_PENDING, "PurchaseState is PENDING. responseCode:" + code + " pendingList:" + pendingList);
                    break;
                }
                fail(AimingLinkBridgeResult.GOOGLE_PLAY_PURCHASE_FAILED, "Unknown purchase response. responseCode:" + code + " purchases:" + purchases);
                break;
        }
    }

    public void launchPurchase(final String obfuscatedProfileId, final String productId, final String obfuscatedAccountId) {
        new ProductDetailsFetcher().fetch(
                getAgent(),
                getProductType(),
                Collections.singletonList(productId),
                new ProductDetailsFetcher.FetchCallback() {
                    @Override
                    public void onSuccess(List<ProductDetails> list) {
                        // Only one product id was requested, so the first entry is taken as its
                        // details.
                        ProductDetails productDetails = list.get(0);

                        BillingFlowParams.ProductDetailsParams.Builder productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
                        // For subscriptions an offer token must be set. It is taken from the offer
                        // whose first pricing phase is cheapest. Example: first-phase prices of
                        // 990000 and 0 micros pick the second offer, and equal prices keep the
                        // earlier offer.
                        if (getProductType().equals("subs")) {
                            List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                            ProductDetails.SubscriptionOfferDetails offerToKeep = offers.get(0);
                            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                                // 最初のphaseのpriceが最小になるofferを見つける
                                long costCurrent = offer.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                                long costMinimum = offerToKeep.getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                                if (costCurrent < costMinimum) offerToKeep = offer;
                            }
                            productDetailsParams.setOfferToken(offerToKeep.getOfferToken());
                        }
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setObfuscatedAccountId(obfuscatedAccountId) // Specify an optional obfuscated account id that's tied to the user
                                .setObfuscatedProfileId(obfuscatedProfileId) // Specify an optional obfuscated profile id that's tied to the user
                                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams.build()))
                                .build();

                        // The returned launch result is only logged in this method.
                        BillingResult billingResult = getAgent().client.launchBillingFlow(getAgent().activity, billingFlowParams);
                        log("BillingAgent.storePurchase(): billingClient.launchBillingFlow(): code=" + billingResult.getResponseCode() + " message=" + billingResult.getDebugMessage());
                    }

                    @Override
                    public void onFailure(AimingLinkBridgeResult code, String message) {
                        // A fetch failure is passed on unchanged as this operation's failure.
                        fail(code, message);
                    }
                }
        );
    }
}
