/*
 * Fails the store callback when the current user may not modify accounts, and succeeds otherwise.
 */
package com.norlanex.link.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;

import com.norlanex.link.common.AimingLinkBridgeResult;
import com.norlanex.link.purchase.service.AimingLinkPurchaseBridge;

public class RestrictedProfileChecker {
    public void checkRestrictedProfile(Activity activity, AimingLinkPurchaseBridge.StoreCallback callback) {
        // Below API 18 the check is skipped, because UserManager.getUserRestrictions needs that
        // level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            callback.onSuccess(null);
            return;
        }
        UserManager userManager = (UserManager) activity.getSystemService(Context.USER_SERVICE);
        Bundle restrictions = userManager.getUserRestrictions();
        // "no_modify_accounts" is the key behind UserManager.DISALLOW_MODIFY_ACCOUNTS; a missing
        // key counts as not restricted.
        boolean restricted = restrictions.getBoolean("no_modify_accounts", false);
        if (restricted) {
            callback.onFailure(AimingLinkBridgeResult.GOOGLE_PLAY_PURCHASE_RESTRICTED, "Restricted profile");
            return;
        }

        callback.onSuccess(null);
    }
}
