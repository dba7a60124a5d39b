/*
 * Checks that Abi64WebViewCompat.obliterate leaves the WebView directory alone while the recorded
 * ABI matches os.arch, and deletes it once a different value is recorded. Both cases run in one
 * test, in that order, against the same preferences file the class itself uses.
 */
package com.branozo.monsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class Abi64WebViewCompatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences("abi64_webview_compat", Context.MODE_PRIVATE);

    /**
     * Context.getDir("webview") is the app_webview directory that obliterate deletes, and putting
     * the file two levels down makes deleteRecursively walk nested directories.
     */
    private File webViewData() throws IOException {
        File cookies = new File(app.getDir("webview", Context.MODE_PRIVATE), "Default/Cookies");
        cookies.getParentFile().mkdirs();
        cookies.createNewFile();
        return cookies;
    }

    @Test
    public void webViewDataIsWipedOnlyWhenTheRecordedAbiDiffers() throws IOException {
        String abi = System.getProperty("os.arch");
        File cookies = webViewData();
        preferences.edit().putString("process_abi", abi).commit();
        Abi64WebViewCompat.obliterate(app);
        assertTrue(cookies.exists());

        // Any stored value other than os.arch counts as an ABI change, so a made-up name is enough
        // to force the wipe.
        preferences.edit().putString("process_abi", "another-abi").commit();
        Abi64WebViewCompat.obliterate(app);
        assertFalse(cookies.exists());
        assertFalse(new File(app.getApplicationInfo().dataDir, "app_webview").exists());
        // The current ABI is written back on the wipe path too, so the next start leaves the
        // directory alone.
        assertEquals(abi, preferences.getString("process_abi", null));
    }
}
