/*
 * Holds a blank check that treats null, empty and whitespace-only strings alike.
 */
package com.norlanex.link.common;

public class StringUtils {
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
