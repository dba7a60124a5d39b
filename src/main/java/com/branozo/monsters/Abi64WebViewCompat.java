/*
 * WebView keeps data in app_webview that a process of another ABI can't read back, so a WebView
 * that starts after the app moved from a 32-bit to a 64-bit process (or back) may crash. When the
 * ABI recorded at the last start differs from this process's, the directory is deleted so the
 * WebView starts clean; the current ABI is then recorded.
 */
package com.branozo.monsters;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class Abi64WebViewCompat {
    private static final String PREFERENCES = "abi64_webview_compat";
    private static final String KEY_ABI = "process_abi";

    public static void obliterate(Context context) {
        String abi = System.getProperty("os.arch");
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String lastAbi = preferences.getString(KEY_ABI, abi);
        if (!abi.equals(lastAbi)) {
            deleteRecursively(new File(context.getApplicationInfo().dataDir, "app_webview"));
        }
        preferences.edit().putString(KEY_ABI, abi).commit();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
