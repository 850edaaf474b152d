/*
 * Forwards debug messages unchanged to android.util.Log under the caller's tag.
 */
package com.galsario.tahmin.utils;

public class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
