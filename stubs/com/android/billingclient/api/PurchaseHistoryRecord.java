// Stand-in for Google Play Billing's client library (not served from Maven Central); on a device the real library takes its place.
package com.android.billingclient.api;

/** A past purchase; BillingAgent only names the type, so it holds nothing here. */
public class PurchaseHistoryRecord {
}
