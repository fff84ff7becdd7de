/*
 * Runs the library end to end as a game would, printing every step. It turns on debug logging with
 * a printing listener and stocks the in-memory PlayStore with two in-app products and one
 * subscription. It then drives PurchaseFacade through initialize, both fetches, a purchase, a
 * restore and destroy, and ends with the restricted-profile check, token storage and the
 * clipboard. Every callback only prints, so the output is the whole result; nothing is asserted.
 */
package com.norlanex.link;

import android.app.Activity;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.ProductDetails;
import com.norlanex.android.clipboard.Clipboard;
import com.norlanex.link.billing.PurchaseFacade;
import com.norlanex.link.billing.RestrictedProfileChecker;
import com.norlanex.link.common.AimingLinkBridgeResult;
import com.norlanex.link.common.Storage;
import com.norlanex.link.purchase.model.ProductInfo;
import com.norlanex.link.purchase.service.AimingLinkPurchaseBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

/**
 * Plays the game's part: `mvn -q test -Dtest=Example`. Robolectric is the Android host, and the
 * stand-in Play Store answers unpaid, so the purchase ends as user canceled.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Builds a StoreCallback that prefixes each outcome with the step name, so each output line
     * can be traced to its call. Failures show the result code and message.
     */
    private static AimingLinkPurchaseBridge.StoreCallback printing(String step) {
        return new AimingLinkPurchaseBridge.StoreCallback() {
            @Override
            public void onSuccess(Void result) {
                System.out.println(step + ": success");
            }

            @Override
            public void onFailure(AimingLinkBridgeResult result, String message) {
                System.out.println(step + ": failure " + result.getCode() + " (" + message + ")");
            }
        };
    }

    /**
     * Like printing, but for fetches: it prints one line per ProductInfo, so an empty list prints
     * nothing.
     */
    private static AimingLinkPurchaseBridge.FetchStoreProductsCallback printingProducts(String step) {
        return new AimingLinkPurchaseBridge.FetchStoreProductsCallback() {
            @Override
            public void onSuccess(List<ProductInfo> products) {
                for (ProductInfo product : products) {
                    System.out.println(step + ": " + product);
                }
            }

            @Override
            public void onFailure(AimingLinkBridgeResult result, String message) {
                System.out.println(step + ": failure " + result.getCode() + " (" + message + ")");
            }
        };
    }

    @Test
    public void run() throws IOException {
        // This one Robolectric activity is the context for every component below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Debug logging has to be on before the listener sees anything. Both calls are static, so
        // they hold for the rest of this run.
        AimingLink.setDebugLogEnable(true);
        AimingLink.registerLogListener((tag, message) -> System.out.println("  [" + tag + "] " + message));
        System.out.println("AimingLink " + AimingLink.getLinkSDKVersion());

        // Each price is given both formatted and in micros: 120_000_000 micros is 120 yen,
        // matching "¥120".
        PlayStore.addProduct(new ProductDetails("gem_100", "inapp", "100 Gems",
                new ProductDetails.OneTimePurchaseOfferDetails("¥120", 120_000_000L, "JPY"), null));
        PlayStore.addProduct(new ProductDetails("gem_500", "inapp", "500 Gems",
                new ProductDetails.OneTimePurchaseOfferDetails("¥490", 490_000_000L, "JPY"), null));
        // The subscription has no one-time offer (null) and is priced from its single pricing
        // phase instead.
        PlayStore.addProduct(new ProductDetails("vip_monthly", "subs", "VIP Monthly", null, List.of(
                new ProductDetails.SubscriptionOfferDetails("monthly-offer", List.of(
                        new ProductDetails.PricingPhase("¥600", 600_000_000L, "JPY"))))));

        PurchaseFacade purchases = new PurchaseFacade(activity,
                delivery -> System.out.println("delivery: " + delivery));
        // initialize must come first, because a purchase made before it fails as disposed.
        purchases.initialize(printing("initialize"));
        purchases.fetchInAppProducts(List.of("gem_100", "gem_500"), printingProducts("in-app product"));
        purchases.fetchSubscriptionProducts(List.of("vip_monthly"), printingProducts("subscription"));
        purchases.purchaseInApp("order-1", "gem_100", "player-1", printing("purchase gem_100"));
        purchases.restoreInApp(printing("restore in-app"));
        purchases.destroy();

        new RestrictedProfileChecker().checkRestrictedProfile(activity, printing("restricted profile check"));

        // The second argument names the token's file under the app's files directory, and saving
        // again overwrites it.
        Storage storage = new Storage(activity, "link_auth_token");
        storage.saveLinkAuthToken("link-token-0001");
        System.out.println("link auth token: " + storage.loadLinkAuthToken());

        Clipboard clipboard = new Clipboard(activity);
        clipboard.setText("invite-code-42");
        System.out.println("clipboard: " + clipboard.getText());
    }
}
