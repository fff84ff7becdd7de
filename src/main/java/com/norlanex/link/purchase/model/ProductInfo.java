/*
 * Flattens a Play Billing ProductDetails into the five values a store screen needs: id, title,
 * formatted price, price in micros and currency code. fromProductDetail picks where the price
 * comes from by product type and throws when that source is missing; the fetch path turns such a
 * throw into a failed fetch. The getters and toString only read the immutable fields.
 */
package com.norlanex.link.purchase.model;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * A product as the game's store screen shows it.
 */
public class ProductInfo {
    private final String productId;
    private final String title;
    private final String price;
    /**
     * Price in millionths of the currency unit: 120_000_000 is 120 JPY, and 0 is a free phase.
     */
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    private ProductInfo(String productId, String title, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.title = title;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    /**
     * An in-app product is priced by its one-time offer, a subscription by the first pricing phase
     * of its first offer. A product without that offer throws.
     */
    public static ProductInfo fromProductDetail(ProductDetails details) {
        String productId = details.getProductId();
        // Any product type other than "subs", including an unknown one, takes the one-time offer
        // branch below.
        if ("subs".equals(details.getProductType())) {
            List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            if (offers == null || offers.isEmpty()) {
                throw new IllegalArgumentException("no subscription offer for " + productId);
            }
            // Only the offers list is checked here: an offer whose pricing-phase list is empty
            // makes List.get(0) throw IndexOutOfBoundsException rather than
            // IllegalArgumentException. When a free trial is the first phase, the trial sets the
            // price, giving "Free" and 0 instead of the later ¥600.
            ProductDetails.PricingPhase phase = offers.get(0).getPricingPhases().getPricingPhaseList().get(0);
            return new ProductInfo(productId, details.getTitle(), phase.getFormattedPrice(), phase.getPriceAmountMicros(), phase.getPriceCurrencyCode());
        }
        ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
        if (offer == null) {
            throw new IllegalArgumentException("no one-time offer for " + productId);
        }
        return new ProductInfo(productId, details.getTitle(), offer.getFormattedPrice(), offer.getPriceAmountMicros(), offer.getPriceCurrencyCode());
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "ProductInfo{productId:" + productId + " title:" + title + " price:" + price + " priceAmountMicros:" + priceAmountMicros + " priceCurrencyCode:" + priceCurrencyCode + "}";
    }
}
