/*
 * Maps a Play Billing response code to a short English sentence for log lines and failure
 * messages. The one static method is a pure lookup with no state, so any billing callback can call
 * it at any time and in any order.
 */
package com.norlanex.link.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

/**
 * Readable descriptions of Play Billing response codes for the logs and failure messages.
 */
class BillingMessages
{
    /**
     * Codes are matched as ints against the BillingResponseCode constants. Any value not listed
     * falls to the default, which puts the number into the text, so the result is never null; for
     * example, 99 gives "Unknown response code: 99.".
     */
    static String describeResponseCode(int responseCode) {
        switch (responseCode) {
            case BillingResponseCode.SERVICE_TIMEOUT:
                return "Service timeout.";
            case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "Feature not supported on this device.";
            case BillingResponseCode.SERVICE_DISCONNECTED:
                return "Billing service disconnected.";
            case BillingResponseCode.OK:
                return "OK.";
            case BillingResponseCode.USER_CANCELED:
                return "User canceled.";
            case BillingResponseCode.SERVICE_UNAVAILABLE:
                return "Network connection is down.";
            case BillingResponseCode.BILLING_UNAVAILABLE:
                return "Billing is unavailable for this account or device.";
            case BillingResponseCode.ITEM_UNAVAILABLE:
                return "Item is unavailable for purchase.";
            case BillingResponseCode.DEVELOPER_ERROR:
                return "Invalid arguments to the billing call.";
            case BillingResponseCode.ERROR:
                return "Fatal error during the billing call.";
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                return "Item is already owned.";
            case BillingResponseCode.ITEM_NOT_OWNED:
                return "Item is not owned.";
            case BillingResponseCode.NETWORK_ERROR:
                return "Network error.";
            default:
                return "Unknown response code: " + responseCode + ".";
        }
    }
}
