/*
 * Restores owned purchases of one product type. queryPurchases asks the agent's billing client for
 * current purchases and keeps only those in the PURCHASED state, and restore turns each one into a
 * Delivery for the agent's transaction listener. A non-OK query result fails the operation with
 * RESTORE_FAILED and the described response code. An empty result succeeds with nothing delivered.
 */
package com.norlanex.link.billing;

import com.norlanex.link.common.AimingLinkBridgeResult;
import com.norlanex.link.purchase.model.Delivery;
import com.norlanex.link.purchase.service.AimingLinkPurchaseBridge;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

/**
 * リストア処理クラス
 */
class StoreRestoreOperation extends AsyncOperation {

    StoreRestoreOperation(BillingAgent agent, String productType, AimingLinkPurchaseBridge.StoreCallback callback) {
        super(agent, "storeRestore", productType, callback);
    }

    /**
     * Receives either the filtered purchase list or a failure from queryPurchases, with one method
     * called per query.
     */
    interface PurchaseListCallback {
        void onPurchasesLoaded(List<Purchase> purchases);

        void onFailure(AimingLinkBridgeResult bridgeResult, String message);
    }

    private void queryPurchases(final PurchaseListCallback callback) {
        QueryPurchasesParams purchasesParams = QueryPurchasesParams.newBuilder().setProductType(getProductType()).build();

        getAgent().client.queryPurchasesAsync(purchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                int billingResultCode = billingResult.getResponseCode();
                if (billingResultCode != BillingClient.BillingResponseCode.OK) {
                    String message = BillingMessages.describeResponseCode(billingResultCode);
                    callback.onFailure(AimingLinkBridgeResult.GOOGLE_PLAY_RESTORE_FAILED, message);
                    return;
                }
                // A null list is treated as empty, so the later steps need no null check.
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (list.isEmpty()) {
                    log( "purchases history is empty" );
                }
                log("Successfully get unconsumedList. unconsumedList: " + list);

                // Pending and other non-purchased states are dropped, so restore sees only
                // completed purchases.
                final ArrayList<Purchase> filtered = new ArrayList<>();
                for( int i = 0; i < list.size(); ++i ) {
                Purchase purchase = list.get(i);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    filtered.add(purchase);
                }

                callback.onPurchasesLoaded(filtered);
            }
        });
    }

    public void restore() {
        queryPurchases(new PurchaseListCallback() {
            @Override
            public void onPurchasesLoaded(List<Purchase> purchasedList) {
                if (purchasedList.isEmpty()) {
                    log("purchasedList is empty");
                    succeed(null);
                    return;
                }

                final ArrayList<Delivery> deliveryList = new ArrayList<>();
                String errorMessage = null;
                // The loop stops at the first purchase that fails to convert. Earlier conversions
                // are kept and later purchases are skipped. Example: with three purchases where
                // the second throws, only the first is delivered and the operation then fails with
                // the exception message.
                try {
                    for (int i = 0; i < purchasedList.size(); ++i) {
                        Purchase purchase = purchasedList.get(i);
                        Delivery delivery = Delivery.fromPurchase(getProductType(), purchase);
                        deliveryList.add(delivery);
                    }
                } catch (Exception e) {
                    errorMessage = e.getMessage();
                }
                log("onResumeDeliveries. deliveryList: " + deliveryList);

                // 変換できた分は失敗時も通知する
                for (Delivery delivery : deliveryList)
                    getAgent().transactionListener.onResumeDelivery(delivery);

                // Failure is reported only after the deliveries, so the listener receives the
                // converted items either way.
                if (errorMessage != null)
                    fail(AimingLinkBridgeResult.GOOGLE_PLAY_RESTORE_FAILED, errorMessage);
                else
                    succeed(null);
            }

            @Override
            public void onFailure(AimingLinkBridgeResult bridgeResult, String message) {
                fail(bridgeResult, message);
            }
        });
    }
}
