/*
 * Android helpers of the SDK.
 */
package com.branozo.onesdk.utils;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class AndroidUtil {
    /**
     * Asks for the permissions through ActivityCompat; the answer arrives in the activity's
     * onRequestPermissionsResult with the same request code.
     */
    public static void requestPermissions4ActivityCompat(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
