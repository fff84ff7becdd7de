/*
 * Immutable record of one purchase the game must deliver. fromPurchase copies the item type, a
 * product id and the purchase token out of a billing Purchase, and the getters pass them to the
 * game and to the later consume step.
 */
package com.norlanex.link.purchase.model;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * A purchase handed to the game to deliver and then consume.
 */
public class Delivery {
    private final String itemType;
    private final String productId;
    private final String purchaseToken;

    private Delivery(String itemType, String productId, String purchaseToken) {
        this.itemType = itemType;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Takes the purchase's first product id. A purchase with none can't be delivered and throws.
     */
    public static Delivery fromPurchase(String itemType, Purchase purchase) {
        List<String> products = purchase.getProducts();
        if (products == null || products.isEmpty()) {
            throw new IllegalArgumentException("purchase has no product id. token:" + purchase.getPurchaseToken());
        }
        // A purchase that lists several products is delivered as its first one alone. Consume
        // later looks the purchase up by the token kept here, so a delivery with an empty token
        // fails there.
        return new Delivery(itemType, products.get(0), purchase.getPurchaseToken());
    }

    public String getItemType() {
        return itemType;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "Delivery{itemType:" + itemType + " productId:" + productId + " purchaseToken:" + purchaseToken + "}";
    }
}
