/*
 * Records callback outcomes for tests. Done and Fetched mark success, and the shared onFailure
 * keeps the result and message. A test calls the code under test and then asserts on these fields.
 */
package com.norlanex.link.billing;

import com.norlanex.link.common.AimingLinkBridgeResult;
import com.norlanex.link.purchase.model.ProductInfo;
import com.norlanex.link.purchase.service.AimingLinkPurchaseBridge;

import java.util.List;

/**
 * Records what a callback was told.
 */
class Outcome {
    boolean succeeded;
    AimingLinkBridgeResult failure;
    String message;

    public void onFailure(AimingLinkBridgeResult result, String message) {
        this.failure = result;
        this.message = message;
    }

    static class Done extends Outcome implements AimingLinkPurchaseBridge.StoreCallback {
        @Override
        public void onSuccess(Void result) {
            succeeded = true;
        }
    }

    static class Fetched extends Outcome implements AimingLinkPurchaseBridge.FetchStoreProductsCallback {
        /**
         * This stays null on failure, which lets a test check that no list reached onSuccess.
         */
        List<ProductInfo> products;

        @Override
        public void onSuccess(List<ProductInfo> result) {
            succeeded = true;
            products = result;
        }
    }
}
