/*
 * Queries the Play store for product details on behalf of a BillingAgent and reports the result
 * through FetchCallback. The agent's own client runs the query. Disposal, response code and list
 * contents are checked in that order before onSuccess is called.
 */
package com.norlanex.link.billing;

import com.norlanex.link.common.AimingLinkBridgeResult;
import com.norlanex.link.common.AimingLinkLogger;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsFetcher {

    static void log(String message) {
        AimingLinkLogger.info("LinkLib", message);
    }

    public interface FetchCallback{
        public void onSuccess(List<ProductDetails> productDetailsList);
        public void onFailure(AimingLinkBridgeResult bridgeResult, String message);
    }

    /**
     * All ids share one product type. For example, ids ["a","b"] with type "subs" become two query
     * entries, both of type "subs". An empty id list builds an empty product list.
     */
    public void fetch(BillingAgent agent, String itemType, List<String> productIds, FetchCallback callback) {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (String sku : productIds) {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductType(itemType).setProductId(sku).build());
        }

        QueryProductDetailsParams fetchParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        agent.client.queryProductDetailsAsync(fetchParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                int responseCode = billingResult.getResponseCode();
                // Checked before the response code, so an agent destroyed mid-query reports
                // disposal even when the query succeeded.
                if (agent.isDisposed()) {
                    String message = "iab disposed on " + getClass().getName();
                    callback.onFailure(AimingLinkBridgeResult.GOOGLE_PLAY_IAB_DISPOSED, message);
                } else {
                    // Any code other than OK fails with the described response code.
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        String message = BillingMessages.describeResponseCode(responseCode);
                        callback.onFailure(AimingLinkBridgeResult.GOOGLE_PLAY_FETCH_STORE_PRODUCTS_FAILED, message);
                    } else if (productDetailsList != null && !productDetailsList.isEmpty()) {
                        log("Successfully get productDetails:" + productDetailsList);
                        callback.onSuccess(productDetailsList);
                    } else {
                        callback.onFailure(AimingLinkBridgeResult.GOOGLE_PLAY_FETCH_STORE_PRODUCTS_FAILED, "productDetailsList is empty.");
                    }
                }
            }
        });

    }
}
