/*
 * Checks that AimingLinkLogger output reaches a listener registered with AimingLink only while
 * debug logging is on and the listener is still registered. tearDown turns the static debug switch
 * off so that it does not carry into later tests.
 */
package com.norlanex.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlanex.link.common.AimingLinkLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AimingLinkTest {
    @After
    public void tearDown() {
        AimingLink.setDebugLogEnable(false);
    }

    @Test
    public void debugLogsReachARegisteredListenerOnlyWhileEnabled() {
        assertEquals("12.4.1", AimingLink.getLinkSDKVersion());
        List<String> logs = new ArrayList<>();
        AimingLink.LogListener listener = (tag, message) -> logs.add(tag + " " + message);
        AimingLink.registerLogListener(listener);

        AimingLinkLogger.info("LinkLib", "while off");
        AimingLink.setDebugLogEnable(true);
        assertTrue(AimingLink.isDebugEnable());
        AimingLinkLogger.logMethodName();
        AimingLink.unregisterLogListener(listener);
        AimingLinkLogger.info("LinkLib", "after unregister");

        // Only the logMethodName line survives: the first info ran while logging was disabled, and
        // the last ran after unregistering. That line names the calling test's class and method.
        assertEquals(List.of("LinkLib ===> com.norlanex.link.AimingLinkTest::debugLogsReachARegisteredListenerOnlyWhileEnabled"), logs);
    }
}
