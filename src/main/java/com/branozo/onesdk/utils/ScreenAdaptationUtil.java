/*
 * Detects whether the device screen has a notch or rounded corners, using checks specific to each
 * vendor. Oppo and ZTE are checked through package-manager system features, Vivo and Huawei
 * through reflective calls into vendor framework classes, and the notch display status through a
 * secure setting. Each method is independent and keeps no state, and the reflective ones swallow
 * every Throwable, so they report false when the class or method is absent.
 */
package com.branozo.onesdk.utils;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Method;

public class ScreenAdaptationUtil {
    public static boolean isOppoSupport(Context mContext) {
        return mContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean isVivoSupport() {
        boolean isNotchScreen = false, isRoundScreen = false;
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // The result is compared by its string form, so any value that does not print as
            // "true" counts as false, and a null result throws and is caught.
            Object res1 = method.invoke(ftFeature, 0x00000020);//刘海屏
            Object res2 = method.invoke(ftFeature, 0x00000008);//圆角屏
            isNotchScreen = res1.toString().equals("true");
            isRoundScreen = res2.toString().equals("true");
        } catch (Throwable e) {
        }
        // Both checks must succeed; a device reporting only one of them yields false here, while
        // isVivoRound answers the rounded-corner check alone.
        return isNotchScreen && isRoundScreen;
    }

    public static boolean isVivoRound() {
        boolean isRoundScreen = false;
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            Object res2 = method.invoke(ftFeature, 0x00000008);//圆角屏
            isRoundScreen = res2.toString().equals("true");
        } catch (Throwable e) {
        }
        return isRoundScreen;
    }

    public static boolean isZTESupport(Context mContext) {
        return mContext.getPackageManager().hasSystemFeature("com.zte.hardware.display.camera_notch");
    }

    public static boolean isHuaweiSupport() {
        boolean ret = false;
        try {
            Class<?> HwNotchSizeUtil = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The cast unboxes the returned object; a null or non-Boolean return throws, and the
            // catch turns that into false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    public static boolean isDisplayNotchStatus(Context context) {
        try {
            // A missing setting reads as the default 0, so only a stored value of exactly 1 counts
            // as notch status on.
            int notch_status = Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0);
            return notch_status == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
