/*
 * Holds one process-wide AimingLinkSettings and exposes static shortcuts that pass version,
 * debug-flag and log-listener calls to it. The first call to any shortcut creates the settings
 * object.
 */
package com.norlanex.link;

import com.norlanex.link.core.AimingLinkSettings;

import java.util.concurrent.atomic.AtomicReference;

public class AimingLink
{
    private static final AtomicReference<AimingLinkSettings> instance = new AtomicReference<AimingLinkSettings>();

    /**
     * Double-checked lazy creation: the unlocked read serves the common case, and the second read
     * inside the lock stops two threads that both saw null from each building a separate settings
     * object.
     */
    public static AimingLinkSettings getInstance() {
        AimingLinkSettings aimingLinkSettings = instance.get();
        if (aimingLinkSettings == null) {
            synchronized (instance) {
                aimingLinkSettings = instance.get();
                if (aimingLinkSettings == null) {
                    aimingLinkSettings = new AimingLinkSettings();
                    instance.set(aimingLinkSettings);
                }
            }
        }
        return aimingLinkSettings;
    }

    public static String getLinkSDKVersion() {
        return getInstance().getVersion();
    }

    public static boolean isDebugEnable() {
        return getInstance().isDebugEnabled();
    }

    public static void registerLogListener(LogListener listener) {
        getInstance().addLogListener(listener);
    }

    public static void setDebugLogEnable(boolean enable) {
        getInstance().setDebugEnabled(enable);
    }

    public static void unregisterLogListener(LogListener listener) {getInstance().removeLogListener(listener);}

    /**
     * Receives log output once it is registered through registerLogListener.
     */
    public interface LogListener {
        void onLog(String tag, String message);
    }
}
