/*
 * General helpers of the SDK.
 */
package com.branozo.onesdk.utils;

public class Utils {
    /**
     * Whether a class of this name can be loaded, for example an optional SDK or channel class.
     */
    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
