/*
 * Gates all SDK logging on one static debug flag. When the flag is on, each message goes to
 * Android's Log at the matching level and then to every registered listener; when it is off,
 * nothing is written or forwarded. The flag and the listener set are static, so they apply
 * process-wide.
 */
package com.norlanex.link.common;

import android.util.Log;

import com.norlanex.link.AimingLink;

import java.util.HashSet;

public class AimingLinkLogger {

    /**
     * A set, so registering the same listener twice still notifies it only once per message.
     */
    private static final HashSet<AimingLink.LogListener> listeners = new HashSet<AimingLink.LogListener>();
    private static boolean debugEnabled;

    /**
     * Index 2 skips this method and its direct caller. When it is called from logMethodName, it
     * therefore names the method that called logMethodName.
     */
    private static StackTraceElement currentCaller() {
        return new Throwable().getStackTrace()[2];
    }

    private static void notifyListeners(String tag, String message) {
        for (AimingLink.LogListener l : listeners) {
            l.onLog(tag, message);
        }
    }

    public static void error(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
            notifyListeners(tag, msg);
        }
    }

    /**
     * Listeners get only the message, and the throwable goes to Log alone.
     */
    public static void error(String tag, String message, Throwable throwable) {
        if (debugEnabled) {
            Log.e(tag, message, throwable);
            notifyListeners(tag, message);
        }
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
            notifyListeners(tag, msg);
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void logMethodName() {
        StackTraceElement caller = currentCaller();
        info("LinkLib", "===> " + caller.getClassName() + "::" + caller.getMethodName());
    }

    public static void registerLogListener(AimingLink.LogListener logListener) {
        listeners.add(logListener);
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        AimingLinkLogger.debugEnabled = debugEnabled;
    }

    public static void unregisterLogListener(AimingLink.LogListener logListener) {
        listeners.remove(logListener);
    }

    public static void warn(String tag, String msg) {
        if (debugEnabled) {
            Log.w(tag, msg);
            notifyListeners(tag, msg);
        }
    }
}
