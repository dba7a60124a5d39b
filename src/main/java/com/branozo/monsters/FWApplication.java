/*
 * An application subclass that, after the parent setup, calls Abi64WebViewCompat.obliterate with
 * the application context. Then, on API levels below 30, it uses reflection to set the
 * ActivityThread field mHiddenApiWarningShown to true, so the platform treats its hidden-API
 * warning as already shown.
 */
package com.branozo.monsters;

import android.os.Build;

import com.branozo.onesdk.android.MFApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FWApplication extends MFApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Abi64WebViewCompat.obliterate(getApplicationContext());
        closeAndroidPDialog();
    }

    /**
     * 通过反射关闭隐藏 API 警告对话框（Android 11 及以上跳过）
     */
    private void closeAndroidPDialog() {
        // On API level 30 and above the method returns at once, so none of the reflection below
        // runs there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {// Android 11
            return;
        }

        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing class, method or field is caught and only printed, so onCreate always
        // finishes.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence the null receiver; the instance it returns is
            // the one whose flag is set below.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
