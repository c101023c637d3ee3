/*
 * Is true only for one or more ASCII digits; null and empty strings give false.
 */
package com.app.lynkbey.util;

public class MyTextUtils {
    public static boolean isNumber(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
