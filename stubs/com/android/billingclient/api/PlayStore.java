// Stand-in for Google Play Billing's client library (not served from Maven Central); on a device the real library takes its place.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Play Store's side of the stand-in, in memory: the catalogue that the example or a test
 * stocks, and the purchases made through BillingClient. It answers unpaid unless a test's own
 * call sets it to pay.
 */
public final class PlayStore {
    private static final List<ProductDetails> catalogue = new ArrayList<>();
    /** Each purchase with the type of its product, in the order they were made. */
    private static final Map<Purchase, String> purchases = new LinkedHashMap<>();
    private static boolean paying;
    private static int tokenCount;

    private PlayStore() {}

    public static void addProduct(ProductDetails productDetails) {
        catalogue.add(productDetails);
    }

    /** An owned purchase of a product of the given type, as if made earlier on this account. */
    public static void addPurchase(String productType, Purchase purchase) {
        purchases.put(purchase, productType);
    }

    public static void setPaying(boolean pays) {
        paying = pays;
    }

    public static void clear() {
        catalogue.clear();
        purchases.clear();
        paying = false;
    }

    static List<ProductDetails> findProducts(List<QueryProductDetailsParams.Product> query) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails product : catalogue) {
            for (QueryProductDetailsParams.Product wanted : query) {
                if (product.getProductId().equals(wanted.getProductId())
                        && product.getProductType().equals(wanted.getProductType())) {
                    found.add(product);
                    break;
                }
            }
        }
        return found;
    }

    static List<Purchase> findPurchases(String productType) {
        List<Purchase> found = new ArrayList<>();
        for (Map.Entry<Purchase, String> entry : purchases.entrySet()) {
            if (entry.getValue().equals(productType)) {
                found.add(entry.getKey());
            }
        }
        return found;
    }

    static boolean isPaying() {
        return paying;
    }

    static boolean owns(String productId) {
        for (Purchase purchase : purchases.keySet()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    static Purchase buy(ProductDetails product) {
        Purchase purchase = new Purchase(List.of(product.getProductId()), "token-" + (++tokenCount),
                System.currentTimeMillis(), Purchase.PurchaseState.PURCHASED);
        addPurchase(product.getProductType(), purchase);
        return purchase;
    }

    static Purchase findByToken(String purchaseToken) {
        for (Purchase purchase : purchases.keySet()) {
            if (purchaseToken.equals(purchase.getPurchaseToken())) {
                return purchase;
            }
        }
        return null;
    }

    static void remove(Purchase purchase) {
        purchases.remove(purchase);
    }
}
