/*
 * Checks the purchase gate for restricted profiles. The checker reports success for an
 * unrestricted user and GOOGLE_PLAY_PURCHASE_RESTRICTED once the current user may not modify
 * accounts; that restriction is set through Robolectric's UserManager shadow.
 */
package com.norlanex.link.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.os.UserManager;

import com.norlanex.link.common.AimingLinkBridgeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestrictedProfileCheckerTest {
    @Test
    public void failsOnlyWhenTheProfileMayNotModifyAccounts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RestrictedProfileChecker checker = new RestrictedProfileChecker();
        // A Robolectric user starts with no restrictions, so this first check must succeed.
        Outcome.Done open = new Outcome.Done();
        checker.checkRestrictedProfile(activity, open);
        assertTrue(open.succeeded);

        UserManager userManager = (UserManager) activity.getSystemService(Context.USER_SERVICE);
        // Only DISALLOW_MODIFY_ACCOUNTS is set, for Process.myUserHandle(), and that alone turns
        // the next check into a failure.
        shadowOf(userManager).setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_MODIFY_ACCOUNTS, true);
        Outcome.Done restricted = new Outcome.Done();
        checker.checkRestrictedProfile(activity, restricted);
        assertEquals(AimingLinkBridgeResult.GOOGLE_PLAY_PURCHASE_RESTRICTED, restricted.failure);
    }
}
