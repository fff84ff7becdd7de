/*
 * Callback contracts between the purchase code and the game. Each store call takes a
 * StoreCallbackBase variant typed by its result (nothing, or a product list), while purchases to
 * deliver arrive separately through PurchaseTransactionListener.
 */
package com.norlanex.link.purchase.service;

import com.norlanex.link.common.AimingLinkBridgeResult;
import com.norlanex.link.purchase.model.Delivery;
import com.norlanex.link.purchase.model.ProductInfo;

import java.util.List;

/**
 * The callbacks that the game's side hands to the purchase calls.
 */
public class AimingLinkPurchaseBridge
{
    public interface StoreCallbackBase<T> {
        void onSuccess(T result);

        /**
         * The result carries the failure category; the message is free text for logs.
         */
        void onFailure(AimingLinkBridgeResult result, String message);
    }

    public interface StoreCallback extends StoreCallbackBase<Void> {
    }

    public interface FetchStoreProductsCallback extends StoreCallbackBase<List<ProductInfo>> {
    }

    /**
     * Receives each purchase to deliver, from a purchase or a restore; the game consumes it after
     * delivery.
     */
    public interface PurchaseTransactionListener {
        void onResumeDelivery(Delivery delivery);
    }
}
