/*
 * Owns the Play BillingClient and allows at most one consume, restore or purchase operation at a
 * time, held in pendingOp. Each public request first checks the client (rejectIfNotReady) and then
 * the slot (rejectIfBusy), then stores the new operation in pendingOp and starts it. The operation
 * clears the slot through succeed or fail. Purchase updates from the client go to the pending
 * operation. initialize must run before any request, or requests fail as disposed. destroy returns
 * the agent to that state.
 */
package com.norlanex.link.billing;

import android.app.Activity;

import com.norlanex.link.common.AimingLinkBridgeResult;
import com.norlanex.link.common.AimingLinkLogger;
import com.norlanex.link.purchase.model.Delivery;
import com.norlanex.link.purchase.model.ProductInfo;
import com.norlanex.link.purchase.service.AimingLinkPurchaseBridge;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

public class BillingAgent implements  PurchasesUpdatedListener, PurchaseHistoryResponseListener {
    final Activity activity;
    /**
     * Null before initialize and after destroy; isDisposed treats null as disposed.
     */
    BillingClient client;
    /**
     * The one in-flight operation, or null when idle; set only by consume, restore and purchase,
     * cleared by AsyncOperation.succeed/fail and destroy.
     */
    AsyncOperation pendingOp;
    public AimingLinkPurchaseBridge.PurchaseTransactionListener transactionListener;

    public BillingAgent(Activity activity, AimingLinkPurchaseBridge.PurchaseTransactionListener listener) {
        this.activity = activity;
        this.transactionListener = listener;
    }

    private void connect(final AimingLinkPurchaseBridge.StoreCallback callback) {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                final String debugMessage = BillingMessages.describeResponseCode(responseCode);
                String debugInfo = "responseCode:" + responseCode + " debugMessage:" + debugMessage;
                BillingAgent.log("onBillingSetupFinished. " + debugInfo);
                // destroy may null the client while setup is still running, so the callback
                // reports disposal instead of success.
                if (isDisposed()) {
                    String message = "iab disposed on " + getClass().getName();
                    callback.onFailure(AimingLinkBridgeResult.GOOGLE_PLAY_IAB_DISPOSED, message);
                } else {
                    // Any code other than OK fails setup with the code in the message.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(AimingLinkBridgeResult.GOOGLE_PLAY_IAB_SETUP_FAILED, debugInfo);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged here; onResume is what requests a reconnect.
                BillingAgent.log("onBillingServiceDisconnected.");
            }
        });
    }

    /**
     * Refuses a second operation while one is pending. For example, calling restore during a
     * purchase fails with "storeRestore while <purchase name> is running is not permitted". The
     * new operation's name goes in the message, which is why the operation is built before this
     * check.
     */
    private <T> boolean rejectIfBusy(AsyncOperation operation, AimingLinkPurchaseBridge.StoreCallbackBase<T> callback) {
        if (pendingOp != null) {
            AimingLinkBridgeResult result = AimingLinkBridgeResult.GOOGLE_PLAY_MULTIPLE_BUY_REQUEST_REFUSED;
            String message = operation.getName() + " while " + pendingOp.getName() + " is running is not permitted";
            callback.onFailure(result, message);
            return true;
        }
        return false;
    }

    private <T> boolean rejectIfNotReady(AimingLinkPurchaseBridge.StoreCallbackBase<T> callback) {
        // The disposed check must come first: isNotReady dereferences client and would throw if
        // client were null.
        if (isDisposed()) {
            AimingLinkBridgeResult result = AimingLinkBridgeResult.GOOGLE_PLAY_IAB_DISPOSED;
            String message = "BillingAgent is disposed or not yet initialized.";
            callback.onFailure(result, message);
            return true;
        } else {
            if (isNotReady()) {
                AimingLinkBridgeResult result = AimingLinkBridgeResult.GOOGLE_PLAY_IAB_IS_NOT_READY;
                String message = "BillingAgent is not ready.";
                callback.onFailure(result, message);
                return true;
            }
        }
        return false;
    }

    private static void log(String str) {
        AimingLinkLogger.info("LinkLib", str);
    }

    private void reconnect() {
        // Unlike connect, this has no callback; the outcome only appears in the log.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                final String debugMessage = BillingMessages.describeResponseCode(responseCode);
                String debugInfo = "responseCode:" + responseCode + " debugMessage:" + debugMessage;
                BillingAgent.log("[reconnect]connected. " + debugInfo);
            }

            @Override
            public void onBillingServiceDisconnected() {
                BillingAgent.log("[reconnect]disconnected.");
            }
        });
    }

    public void destroy() {
        log("Destroying the billingClient.");
        // endConnection is skipped when the client is not ready, but the reference is still
        // dropped, so later requests fail as disposed until initialize runs again.
        if (client != null && client.isReady()) {
            client.endConnection();
        }
        client = null;
        // Dropping the pending operation means its callback is never invoked after destroy.
        pendingOp = null;
    }

    public void consume(Delivery delivery, AimingLinkPurchaseBridge.StoreCallback callback) {
        log("[storeConsume]delivery: " + delivery);
        if (rejectIfNotReady(callback)) {
            return;
        }
        ConsumeOperation operation = new ConsumeOperation(this, callback);
        if (rejectIfBusy(operation, callback)) {
            return;
        }
        // The slot is taken before the operation starts, so an update that arrives synchronously
        // still finds it.
        pendingOp = operation;
        operation.execute(delivery);
    }

    public void restore(String skuType, AimingLinkPurchaseBridge.StoreCallback callback) {
        log("[storeRestore]skuType: " + skuType);
        if (rejectIfNotReady(callback)) {
            return;
        }
        StoreRestoreOperation operation = new StoreRestoreOperation(this, skuType, callback);
        if (rejectIfBusy(operation, callback)) {
            return;
        }
        pendingOp = operation;
        operation.restore();
    }

    public void purchase(String itemType, String orderUid, String sku, String accountToken, AimingLinkPurchaseBridge.StoreCallback callback) {
        log("[storePurchase]itemType: " + itemType + " linkOrderId: " + orderUid + " sku: " + sku + " accountId: " + accountToken);
        if (rejectIfNotReady(callback)) {
            return;
        }
        StorePurchaseOperation operation = new StorePurchaseOperation(this, itemType, callback);
        if (rejectIfBusy(operation, callback)) {
            return;
        }
        pendingOp = operation;
        log("Launching in-app purchase flow.");
        operation.launchPurchase(orderUid, sku, accountToken);
    }

    public void fetchProducts(String itemType, List<String>  productIds, AimingLinkPurchaseBridge.FetchStoreProductsCallback callback) {
        log("[fetchStoreProducts] itemType: " + itemType + " productIds: " + productIds);
        if (rejectIfNotReady(callback)) {
            return;
        }
        // Fetches do not use the pendingOp slot and are not busy-checked, so they can run while
        // another operation is pending.
        ProductDetailsFetcher productDetailsFetcher = new ProductDetailsFetcher();
        productDetailsFetcher.fetch(this, itemType, productIds, new ProductDetailsFetcher.FetchCallback(){
            @Override
            public void onSuccess(List<ProductDetails> productDetailsList) {
                log("Successfully get skuDetails:" + productDetailsList);
                ArrayList<ProductInfo> productInfos = new ArrayList<>();
                String errorMessage = null;

                // One failed conversion fails the whole fetch and discards the converted items. If
                // three products arrive and the second throws, the callback gets only that parse
                // error. When several fail, the last message is the one reported.
                for (ProductDetails productDetails : productDetailsList) {
                    try {
                        productInfos.add(ProductInfo.fromProductDetail(productDetails));
                    } catch (Exception e) {
                        errorMessage = "parse error:" + e.getMessage();
                    }
                }

                if (errorMessage != null) {
                    callback.onFailure(AimingLinkBridgeResult.GOOGLE_PLAY_FETCH_STORE_PRODUCTS_FAILED, errorMessage);
                } else {
                    log("Converted productInfos:" + productInfos);
                    callback.onSuccess(productInfos);
                }

            }
            @Override
            public void onFailure(AimingLinkBridgeResult bridgeResult, String message) {
                callback.onFailure(bridgeResult, message);
            }
        });
    }


    public void initialize(AimingLinkPurchaseBridge.StoreCallback callback) {
        log("initialize.");
        // A repeated initialize reuses the existing client and only calls startConnection again.
        if (client == null) {
            client = BillingClient.newBuilder(activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        connect(callback);
    }

    boolean isDisposed() {
        return client == null;
    }

    boolean isNotReady() {
        return !client.isReady();
    }

    public void onResume() {
        if (this.client == null) {
            log("BillingAgent.onResume(): billingClient is null.");
        } else if (this.client.isReady()) {
            log("BillingAgent.onResume(): billingClient is ready.");
        } else {
            log("BillingAgent.onResume(): Requesting reconnect.");
            this.reconnect();
        }
    }

    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
        final int responseCode = billingResult.getResponseCode();
        final String debugMessage = BillingMessages.describeResponseCode(responseCode);
        log("[onPurchaseHistoryResponse] responseCode: " + responseCode + " debugMessage: " + debugMessage + " purchaseHistories: " + list);
        // History responses are only logged; nothing is forwarded to the pending operation.
        if (pendingOp == null) {
            log("[onPurchaseHistoryResponse] asyncOperation is null");
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        final int responseCode = billingResult.getResponseCode();
        final String debugMessage = BillingMessages.describeResponseCode(responseCode);
        log("[onPurchasesUpdated] responseCode: " + responseCode + " debugMessage: " + debugMessage + " purchases: " + list);
        // Updates with no pending operation are logged and dropped.
        if (pendingOp == null) {
            log("[onPurchasesUpdated] asyncOperation is null");
        } else {
            pendingOp.handlePurchases(billingResult, list);
        }
    }
}
